/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.galrivik.zoom.model;

public class MyRating {
}
