package com.prinonor.flow.model.transferObjects;

/**
 * Wraps the {@link ErrorDto} object as it is sent as wrapped object from the server.
 *
 */
public class ErrorWrapperDto {

    /**
     * Named errors to match the wrapper key used by the server response.
     */
    private ErrorDto errors;

    /**
     * Returns the {@link ErrorDto} object.
     *
     * @return error response object
     */
    public ErrorDto getErrors() {
        return errors;
    }

    /**
     * Sets the {@link ErrorDto} object.
     *
     * @param errors {@link ErrorDto} object
     */
    public void setErrors(ErrorDto errors) {
        this.errors = errors;
    }
}
