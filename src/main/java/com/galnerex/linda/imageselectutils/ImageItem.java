/*
 * Serializable record of one picture's id, thumbnail and full paths, plus a selection flag.
 */
package com.galnerex.linda.imageselectutils;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
