/*
 * Maps one test's directory to the names of its PDF reports, certificate, dump, photos, movies and
 * audio clips, each built from the directory's own name plus a fixed suffix. Reading and writing
 * of configuration, bursts and comments is left to subclasses. The read methods list matching
 * files, rebuild media objects from them and raise the per-type counters, so later calls to the
 * new methods hand out numbers above any found on disk. Thumbnails go in an images subdirectory
 * that getImageCacheDirectory creates on demand. Small parse helpers turn text fields into numbers
 * or display strings, giving null or a placeholder instead of throwing.
 */
package com.brarovia.beacontest;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public abstract class FileAdapter {
	public static final int FILE_TYPE_PDF = 1;
	public static final int FILE_TYPE_CALIBRATION = 2;
	public static final int FILE_TYPE_FWMM_DUMP = 3;
	public int mTotalBursts;

	private static final String PDF_FILE_EXTENSION = ".pdf";
	/**
	 * Filled with the zero-based burst index plus one and the burst total, so burst 0 of 3 reads "
	 * (1 of 3)".
	 */
	private static final String PDF_FILE_BURST_SUFFIX = " (%d of %d)";
	private static final String TEXT_FILE_EXTENSION = ".txt";
	private static final String CALIBRATION_FILE_SUFFIX = "_certificate";
	private static final String IMAGE_CACHE_DIRECTORY = "images";
	private static final String PHOTO_FILE_SUFFIX = "_photo";
	private static final String PHOTO_FILE_EXTENSION = ".jpg";
	private static final String THUMBNAIL_PHOTO_FILE_SUFFIX = "_thumb";
	private static final String MOVIE_FILE_SUFFIX = "_movie";
	private static final String MOVIE_FILE_EXTENSION = ".mp4";
	private static final String THUMBNAIL_MOVIE_FILE_SUFFIX = "_movie";
	private static final String THUMBNAIL_MOVIE_FILE_EXTENSION = ".jpg";
	private static final String AUDIOCLIP_FILE_SUFFIX = "_audioclip";
	private static final String AUDIOCLIP_FILE_EXTENSION = ".3gpp";
	private static final String FWMM_DUMP_FILE_SUFFIX = "_fwmm_dump";
	/**
	 * Relative to external storage; only newMovie uses it, and only on Android M and later.
	 */
	private static final String BEACON_MEASUREMENTS_ROOT = "BT200/Measurements/";

	private final File mRootDirectory;

	/**
	 * Next number to give out for each media type. Each starts at 1 and is raised past any number
	 * the read methods find.
	 */
	private int mPhotoNumber;
	private int mMovieNumber;
	private int mAudioClipNumber;

	public FileAdapter(File rootDirectory) {
		mRootDirectory = rootDirectory;
		mPhotoNumber = 1;
		mMovieNumber = 1;
		mAudioClipNumber = 1;
	}

	public File getRootDirectory() {
		return mRootDirectory;
	}

	public abstract TestConfiguration readConfiguration() throws IOException,
			FileParseException;

	public abstract ArrayList<Burst> readBursts(TestConfiguration config,
			int runwayIndex, int runwayId) throws IOException,
			FileParseException;

	public abstract void saveData(TestConfiguration config, ArrayList<Burst> bursts)
			throws IOException;

	public abstract void deleteData(ArrayList<Burst> bursts)
			throws IOException;

	public abstract void saveComments(ArrayList<Comment> comments)
			throws IOException;

	public abstract ArrayList<Comment> readComments() throws IOException;

	public abstract void deleteComments() throws IOException;

	public void savePhotos(ArrayList<Photo> photos) throws IOException {
	}

	/**
	 * File.delete removes only an empty directory, and its boolean result is ignored here, so a
	 * failed delete raises no exception.
	 */
	public void deleteRootDirectory() throws IOException {
		getRootDirectory().delete();
	}

	public File getImageCacheDirectory() {
		File imageCacheDirectory = new File(mRootDirectory,
				IMAGE_CACHE_DIRECTORY);
		// mkdirs also creates a missing root; its result is not checked, so callers get the path
		// either way.
		if (!imageCacheDirectory.isDirectory()) {
			imageCacheDirectory.mkdirs();
		}

		return imageCacheDirectory;
	}

	/**
	 * Matches by name only, within the root directory. File.list returns null if the root is not a
	 * readable directory.
	 */
	private String[] findMatchingFiles(final String prefix, final String suffix) {
		return mRootDirectory.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix)
						&& filename.endsWith(suffix);
			}
		});
	}

	/**
	 * For a root named Run1, a file Run1_photo7.jpg yields 7: the text between prefix and
	 * extension is parsed, the counter becomes at least 8, and the thumbnail path is built from
	 * the same number.
	 */
	public ArrayList<Photo> readPhotos() throws IOException {
		String photoRootName = mRootDirectory.getName() + PHOTO_FILE_SUFFIX;
		String[] photoFileNames = findMatchingFiles(photoRootName,
				PHOTO_FILE_EXTENSION);
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (String photoFileName : photoFileNames) {
			Photo photo = new Photo();
			photo.setFile(new File(mRootDirectory, photoFileName));
			String photoNumberStr = photoFileName.substring(photoRootName
					.length(), photoFileName.length()
					- PHOTO_FILE_EXTENSION.length());
			int photoNumber = parseInteger(photoNumberStr);
			if (photoNumber >= mPhotoNumber) {
				mPhotoNumber = photoNumber + 1;
			}
			photo.setJPEGThumbnailFile(getPhotoThumbnailFile(photoNumber));
			photos.add(photo);
		}

		return photos;
	}

	/**
	 * Uses the current counter, then advances it, so two calls give numbers 1 and 2 unless
	 * readPhotos found higher ones first. Only paths are built; no file is created.
	 */
	public Photo newPhoto() {
		Photo photo = new Photo();
		String fileName = mRootDirectory.getName() + PHOTO_FILE_SUFFIX
				+ mPhotoNumber + PHOTO_FILE_EXTENSION;
		photo.setFile(new File(mRootDirectory, fileName));
		photo.setJPEGThumbnailFile(getPhotoThumbnailFile(mPhotoNumber));
		mPhotoNumber++;
		return photo;
	}

	/**
	 * Both deletes ignore their result, so a missing file is not an error.
	 */
	public void deletePhoto(Photo photo) {
		photo.getFile().delete();
		photo.getThumbnailFile().delete();
	}

	private File getPhotoThumbnailFile(int photoNumber) {
		String fileName = mRootDirectory.getName() + THUMBNAIL_PHOTO_FILE_SUFFIX
				+ photoNumber + PHOTO_FILE_EXTENSION;
		return new File(getImageCacheDirectory(), fileName);
	}

	/**
	 * An unknown type code leaves fileName null, and null is returned instead of a file.
	 */
	public File getFileType(int fileType) {
		String fileName = null;
		switch (fileType) {
		case FILE_TYPE_PDF:
			fileName = mRootDirectory.getName() + PDF_FILE_EXTENSION;
			break;
		case FILE_TYPE_CALIBRATION:
			fileName = mRootDirectory.getName() + CALIBRATION_FILE_SUFFIX
					+ PDF_FILE_EXTENSION;
			break;
		case FILE_TYPE_FWMM_DUMP:
			fileName = mRootDirectory.getName() + FWMM_DUMP_FILE_SUFFIX
					+ TEXT_FILE_EXTENSION;
			break;
		}
		File file = null;
		if (fileName != null) {
			file = new File(mRootDirectory, fileName);
		}
		return file;
	}

	/**
	 * Only PDFs get a burst-specific name. Under Run1, burstNo 0 with totalBursts 3 gives "Run1 (1
	 * of 3).pdf", while one burst or fewer gives plain Run1.pdf. Other types go to the
	 * single-argument form and ignore the burst numbers.
	 */
	public File getFileType(int fileType, int burstNo, int totalBursts) {
		if (fileType == FILE_TYPE_PDF) {
			String fileName;
			if (totalBursts > 1) {
				fileName = mRootDirectory.getName()
						+ String
								.format(PDF_FILE_BURST_SUFFIX, burstNo + 1,
										totalBursts) + PDF_FILE_EXTENSION;
			} else {
				fileName = mRootDirectory.getName() + PDF_FILE_EXTENSION;
			}
			File file = new File(mRootDirectory, fileName);
			return file;
		} else
			return getFileType(fileType);
	}

	/**
	 * Same scan as readPhotos, using the _movie prefix and the .mp4 extension; only files directly
	 * in the root directory are found.
	 */
	public ArrayList<Movie> readMovies() throws IOException {
		String movieRootName = mRootDirectory.getName() + MOVIE_FILE_SUFFIX;
		String[] movieFileNames = findMatchingFiles(movieRootName,
				MOVIE_FILE_EXTENSION);
		ArrayList<Movie> movies = new ArrayList<Movie>();
		for (String movieFileName : movieFileNames) {
			Movie movie = new Movie();
			movie.setFile(new File(mRootDirectory, movieFileName));
			String movieNumberStr = movieFileName.substring(movieRootName
					.length(), movieFileName.length()
					- MOVIE_FILE_EXTENSION.length());
			int movieNumber = parseInteger(movieNumberStr);
			if (movieNumber >= mMovieNumber) {
				mMovieNumber = movieNumber + 1;
			}
			movie.setJPEGThumbnailFile(getMovieThumbnailFile(movieNumber));
			movies.add(movie);
		}

		return movies;
	}

	public Movie newMovie() {
		Movie movie = new Movie();
		String fileName = mRootDirectory.getName() + MOVIE_FILE_SUFFIX
				+ mMovieNumber + MOVIE_FILE_EXTENSION;
		// On API 23 and later the movie path is placed under external storage at
		// BT200/Measurements/<root name>, not under the root directory. Its thumbnail still goes
		// to the image cache under the root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File BT200_Measurements = new File(path, BEACON_MEASUREMENTS_ROOT + mRootDirectory.getName());
			movie.setFile(new File(BT200_Measurements, fileName));
		} else {
			movie.setFile(new File(mRootDirectory, fileName));
		}
		movie.setJPEGThumbnailFile(getMovieThumbnailFile(mMovieNumber));
		mMovieNumber++;
		return movie;
	}

	public void saveMovies(ArrayList<Movie> movies) throws IOException {
	}

	public void deleteMovie(Movie movie) {
		movie.getFile().delete();
		movie.getThumbnailFile().delete();
	}

	/**
	 * Movie thumbnails are JPEGs named with the movie suffix and number, e.g. Run1_movie2.jpg in
	 * the images directory.
	 */
	private File getMovieThumbnailFile(int movieNumber) {
		String fileName = mRootDirectory.getName() + THUMBNAIL_MOVIE_FILE_SUFFIX
				+ movieNumber + THUMBNAIL_MOVIE_FILE_EXTENSION;
		return new File(getImageCacheDirectory(), fileName);
	}

	/**
	 * Unlike photos and movies, audio clips get no thumbnail; only the file and the counter are
	 * set.
	 */
	public ArrayList<AudioClip> readAudioClips() throws IOException {
		String audioClipRootName = mRootDirectory.getName()
				+ AUDIOCLIP_FILE_SUFFIX;
		String[] audioClipFileNames = findMatchingFiles(audioClipRootName,
				AUDIOCLIP_FILE_EXTENSION);
		ArrayList<AudioClip> audioClips = new ArrayList<AudioClip>();
		for (String audioClipFileName : audioClipFileNames) {
			AudioClip audioClip = new AudioClip();
			audioClip.setFile(new File(mRootDirectory, audioClipFileName));
			String audioClipNumberStr = audioClipFileName.substring(
					audioClipRootName.length(), audioClipFileName.length()
							- AUDIOCLIP_FILE_EXTENSION.length());
			int audioClipNumber = parseInteger(audioClipNumberStr);
			if (audioClipNumber >= mAudioClipNumber)
				mAudioClipNumber = audioClipNumber + 1;
			audioClips.add(audioClip);
		}

		return audioClips;
	}

	public AudioClip newAudioClip() {
		AudioClip audioClip = new AudioClip();
		String fileName = mRootDirectory.getName() + AUDIOCLIP_FILE_SUFFIX
				+ mAudioClipNumber + AUDIOCLIP_FILE_EXTENSION;
		audioClip.setFile(new File(mRootDirectory, fileName));
		mAudioClipNumber++;
		return audioClip;
	}

	public void deleteAudioClip(AudioClip audioClip) {
		audioClip.getFile().delete();
	}

	/**
	 * Returns null instead of throwing on any failure, including null input: "12" gives 12, while
	 * "1.5" gives null.
	 */
	public Integer parseInteger(String integerStr) {
		Integer integerValue;
		try {
			integerValue = Integer.parseInt(integerStr);
		} catch (Throwable t) {
			integerValue = null;
		}
		return integerValue;
	}

	/**
	 * Same null-on-failure rule as parseInteger, for floats.
	 */
	public Float parseFloat(String floatStr) {
		Float floatValue;
		try {
			floatValue = Float.parseFloat(floatStr);
		} catch (Throwable t) {
			floatValue = null;
		}
		return floatValue;
	}

	/**
	 * A negative value such as "-1" becomes "N/A". Non-negative or unparseable text comes back
	 * unchanged.
	 */
	public String parseModIndex(String mi){
		try{
			if (Float.parseFloat(mi) < 0.0F)
				mi = "N/A";
		}catch(Throwable e){
		}
		return mi;
	}

	/**
	 * Same null-on-failure rule as parseInteger, for doubles.
	 */
	public Double parseDouble(String floatStr) {
		Double doubleValue;
		try {
			doubleValue = Double.parseDouble(floatStr);
		} catch (Throwable t) {
			doubleValue = null;
		}
		return doubleValue;
	}

	/**
	 * Strips one pair of surrounding double quotes, so "abc" in quotes becomes abc. Text without
	 * both quotes is returned as is.
	 */
	public String parseString(String str) {
		if (str.startsWith("\"") && str.endsWith("\""))
			return str.substring(1, str.length() - 1);
		
		return str;
	}

	/**
	 * Values of 55 or more display as "> 55" and smaller ones stay unchanged, so "60.2" gives ">
	 * 55". Text that does not parse as a float gives "N/A".
	 */
	public String parseTransmissionTime(String tt){
		try {
			if(Float.parseFloat(tt) >= 55)
				return "> 55";
			else
				return tt;
		}catch (Exception e){
			return "N/A";
		}
	}

	/**
	 * Checked exception that the abstract read methods declare for file content they cannot parse.
	 */
	public static class FileParseException extends Exception {
		public FileParseException() {
			super();
		}

		public FileParseException(String message) {
			super(message);
		}
	}
}
