/*
 * Declares a readable and writable synced_at date for implementing entities.
 */
package com.prinonor.flow.model.interfaces;

import java.util.Date;

public interface ISyncEntity {
    Date getSynced_at();
    void setSynced_at(Date d);
}
