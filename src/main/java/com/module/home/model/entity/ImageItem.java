/*
 * A plain holder whose only state is a public, mutable path string.
 */
package com.module.home.model.entity;

/**
 * A picture picked for the feedback form: the path of its cropped file (null for the add slot).
 */
public class ImageItem {
    public String path;
}
