package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base disk cache. Implements common functionality for disk cache. Provides some settings of caches and
 * a cached image file name generator.
 */
public abstract class BaseDiskCache implements com.nostra13.universalimageloader.cache.disc.DiskCache {

	/* default compress format */
	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

	/* cache directory */
	protected final File cacheDir;
	/* reserve cache directory */
	protected final File reserveCacheDir;
	/* file name generator */
	protected final com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator fileNameGenerator;

	/* buffer size */
	protected int bufferSize = 32 * 1024; // 32 Kb
	/* compress format */
	protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
	/* compress quality */
	protected int compressQuality = 100;

	/**
	 * @param cacheDir
	 *            Directory for file image caching
	 * @param fileNameGenerator
	 *            Name generator for images in file cache
	 */
	public BaseDiskCache(File cacheDir, File reserveCacheDir, com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}

		this.cacheDir = cacheDir;
		// reserveCacheDir may be null, in which case getFile() has no fallback directory.
		this.reserveCacheDir = reserveCacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	/** @param cacheDir Cache directory */
	public BaseDiskCache(File cacheDir) {
		this(cacheDir, null);
	}

	/**
	 * @param cacheDir
	 *            Directory for file image caching
	 * @param reserveCacheDir
	 *            Reserve directory on file system for file image caching. It's used when it's impossible to use
	 *            'cacheDir'
	 */
	public BaseDiskCache(File cacheDir, File reserveCacheDir) {
		this(cacheDir, reserveCacheDir, com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator());
	}

	@Override
	public File get(String imageUri) {
		return getFile(imageUri);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, com.nostra13.universalimageloader.utils.IoUtils.CopyListener listener) throws IOException {
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		boolean loaded = false;
		try {
			// Data is written to "<name>.tmp" through a 32 * 1024 = 32768 byte buffer and renamed
			// on success, so a partial file never appears under the final name.
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
			try {
				loaded = com.nostra13.universalimageloader.utils.IoUtils.copyStream(imageStream, os, listener, bufferSize);
			} finally {
				com.nostra13.universalimageloader.utils.IoUtils.closeSilently(os);
			}
		} finally {
			// A failed rename counts as a failure. On any failure, including an exception during
			// the copy, the temp file is deleted.
			if (loaded && !tmpFile.renameTo(imageFile)) {
				loaded = false;
			}
			if (!loaded) {
				tmpFile.delete();
			}
		}
		return loaded;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws FileNotFoundException {
		File imageFile = getFile(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
		boolean savedSuccessfully = false;
		try {
			savedSuccessfully = bitmap.compress(compressFormat, compressQuality, bos);
		} finally {
			com.nostra13.universalimageloader.utils.IoUtils.closeSilently(bos);
			if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
				savedSuccessfully = false;
			}
			if (!savedSuccessfully) {
				tmpFile.delete();
			}
		}
		// Reached whenever no exception was thrown, so the bitmap is recycled whether or not the
		// save succeeded, and callers must not draw it afterwards.
		bitmap.recycle();
		return savedSuccessfully;
	}

	/**
	 * Returns file object (not null) for incoming image URI. File object can references to non-existing file (because
	 * it's creating in method).
	 * 
	 * @param imageUri
	 *            Image URI
	 * @return File object (not null)
	 */
	protected File getFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// Falls back to the reserve directory only when the main directory is missing and cannot
		// be created, and the reserve exists or can be made. Otherwise the path still points into
		// the main directory.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		return new File(dir, fileName);
	}
}
