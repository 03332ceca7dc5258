package com.norronex.tools;

/**
 * A picture with its caption, the element type of MyPhotoActivity's photo list. The list is
 * declared but never filled, so no member is used yet.
 */
public class ImageAndText {
}
