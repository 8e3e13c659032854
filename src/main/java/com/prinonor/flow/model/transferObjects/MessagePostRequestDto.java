/*
 * Wraps one message for posting; isSent is transient, so Gson leaves it out.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.model.greenObjects.Message;

public class MessagePostRequestDto {
    public Message message;
    public transient boolean isSent = false;

    public MessagePostRequestDto(Message message) {
        this.message = message;
    }
}
