package com.prinonor.flow.model.transferObjects;

/**
 * The error object the server wraps under "errors" (see {@link ErrorWrapperDto}). Nothing reads
 * its contents.
 */
public class ErrorDto {
}
