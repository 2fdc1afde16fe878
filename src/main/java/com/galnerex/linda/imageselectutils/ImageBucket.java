/*
 * Holds one album: its name, its image list and a count defaulting to 0.
 */
package com.galnerex.linda.imageselectutils;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
