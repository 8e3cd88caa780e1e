/*
 * Adds nothing to GenericResponse; every field and method comes from that superclass.
 */
package com.galrivik.zoom.model;

public class User extends GenericResponse {
}
