package com.f.a.a.a.a;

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
public abstract class a_2 implements com.f.a.a.a.a_2 {

	/* default compress format */
	public static final Bitmap.CompressFormat a = Bitmap.CompressFormat.PNG;

	/* cache directory */
	protected final File b;
	/* reserve cache directory */
	protected final File c;
	/* file name generator */
	protected final com.f.a.a.a.b.a_2 d;

	/* buffer size */
	protected int e = 32 * 1024; // 32 Kb
	/* compress format */
	protected Bitmap.CompressFormat f = a;
	/* compress quality */
	protected int g = 100;

	/**
	 * @param cacheDir
	 *            Directory for file image caching
	 * @param fileNameGenerator
	 *            Name generator for images in file cache
	 */
	public a_2(File cacheDir, File reserveCacheDir, com.f.a.a.a.b.a_2 fileNameGenerator) {
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}

		this.b = cacheDir;
		// reserveCacheDir may be null, in which case b() has no fallback directory.
		this.c = reserveCacheDir;
		this.d = fileNameGenerator;
	}

	/** @param cacheDir Cache directory */
	public a_2(File cacheDir) {
		this(cacheDir, null);
	}

	/**
	 * @param cacheDir
	 *            Directory for file image caching
	 * @param reserveCacheDir
	 *            Reserve directory on file system for file image caching. It's used when it's impossible to use
	 *            'cacheDir'
	 */
	public a_2(File cacheDir, File reserveCacheDir) {
		this(cacheDir, reserveCacheDir, com.f.a.b.a_2.b());
	}

	@Override
	public File a(String imageUri) {
		return b(imageUri);
	}

	@Override
	public boolean a(String imageUri, InputStream imageStream, com.f.a.c.b_2.a_2 listener) throws IOException {
		File imageFile = b(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		boolean loaded = false;
		try {
			// Data is written to "<name>.tmp" through a 32 * 1024 = 32768 byte buffer and renamed
			// on success, so a partial file never appears under the final name.
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), e);
			try {
				loaded = com.f.a.c.b_2.a(imageStream, os, listener, e);
			} finally {
				com.f.a.c.b_2.a(os);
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
	public boolean a(String imageUri, Bitmap bitmap) throws FileNotFoundException {
		File imageFile = b(imageUri);
		File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile), e);
		boolean savedSuccessfully = false;
		try {
			savedSuccessfully = bitmap.compress(f, g, bos);
		} finally {
			com.f.a.c.b_2.a(bos);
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
	protected File b(String imageUri) {
		String fileName = d.a(imageUri);
		File dir = b;
		// Falls back to the reserve directory only when the main directory is missing and cannot
		// be created, and the reserve exists or can be made. Otherwise the path still points into
		// the main directory.
		if (!b.exists() && !b.mkdirs()) {
			if (c != null && (c.exists() || c.mkdirs())) {
				dir = c;
			}
		}
		return new File(dir, fileName);
	}
}
