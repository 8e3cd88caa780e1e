/*
 * Marker interface with no methods that makes implementing models Java Serializable.
 */
package com.galrivik.zoom.model;

import java.io.Serializable;

public interface IDataModel extends Serializable {
}
