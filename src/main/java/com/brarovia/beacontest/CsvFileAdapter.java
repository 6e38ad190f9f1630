package com.brarovia.beacontest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Implementation of a FileAdapter that stores data in a platform-independent CSV
 * (Comma Separate Value) format.  Provides string processing functions for CSV files that are
 * commonly used by other file adapters that further refine the file storage properties.
 */
public class CsvFileAdapter extends FileAdapter {
    /**
     * The comment file sits inside the root directory and is named after it. Example: directory
     * "run1" gives "run1/run1_comments.csv".
     */
    private static final String COMMENT_FILE_SUFFIX = "_comments.csv";
    private static final int CSV_COMMENT_DATE_FIELD = 0;
    private static final int CSV_COMMENT_DATA_FIELD = 1;
    private static final String CSV_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String CSV_DATE_FORMAT = "yyyy-MM-dd";
    private static final String COMMENT_HEADER_DATE_LABEL = "Date";
    private static final String COMMENT_HEADER_COMMENT_LABEL = "Comment";
    /**
     * Prefix used by readCommentData to find the header line that saveCommentData writes.
     */
    private static final String COMMENT_HEADER_CSV_TAG =
            COMMENT_HEADER_DATE_LABEL + ",";
    /**
     * Used as the split limit, so commas inside the comment text stay in the second field.
     */
    private static final int CSV_VALID_COMMENT_FIELD_COUNT = 2;

    /**
     * Constructs a CsvFileAdapter instance based on the given
     * directory.  If the directory does not exist or is not writable, exceptions
     * will be thrown when data operations are attempted.
     *
     * @param directory the home directory of the data files
     */
    public CsvFileAdapter(File directory) {
        super(directory);
    }

    /**
     * Tokenize a single CSV record into a String array of all data
     *
     * @param csvString the CSV data record to be tokenized
     * @return an array containing the tokens
     */
    public String[] tokenizeString(String csvString) {
        return tokenizeString(csvString, 0);
    }

    /*
     * Tokenize the given csvString to extract the individual fields, up to maxLimit fields.  The parsed fields
     * are returned in an array of strings.
     * @param csvString the string to be parsed into fields
     * @param limitSplits  limits the splits to this amount
     * @return String array of fields with whitespace trimmed
     */
    public String[] tokenizeString(String csvString, int limitSplits) {
        ArrayList<String> tokens = new ArrayList<String>();
        String[] hold;
        String tokenBuild = "";
        boolean holdToken = false;

        // A positive limit keeps trailing empty fields; split without a limit drops them.
        if (limitSplits > 0) {
            hold = csvString.split(",", limitSplits);
        } else {
            hold = csvString.split(",");
        }

        for (int idx = 0; idx < hold.length; idx++) {
            // A value wrapped in double quotes may have been split on embedded commas.  If a token begins with a
            // double quote, keep appending fields from the split until a token ends with a double quote, and
            // return the joined value (quotes included) as a single token.
            if (hold[idx].trim().startsWith("\"") || holdToken == true) {
                tokenBuild = holdToken ? tokenBuild + "," + hold[idx] : hold[idx];
                if (hold[idx].trim().endsWith("\"")) {
                    tokens.add(tokenBuild.trim());
                    tokenBuild = "";
                    holdToken = false;
                } else {
                    holdToken = true;
                }
            } else {
                tokens.add(hold[idx].trim());
            }
        }
        if (holdToken) {
            tokens.add(tokenBuild.trim());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Parse a string into a Date object, using the description and format provided in the configuration.  If
     * the config is null, the default format (ISO) is used.
     *
     * @param dateString the string to parse into a Date object
     * @return the Date object that corresponds to the dateString, or the current date if it cannot be parsed
     */
    public Date parseDateTime(String dateString, @Nullable TestConfiguration config) {
        SimpleDateFormat format;

        // The configured pattern is used only when the configuration has a measurement date-time.
        // Only that branch fixes Locale.US.
        if (config == null || config.getMeasurementDateTime() == null) {
            format = new SimpleDateFormat(CSV_DATE_TIME_FORMAT);
        } else {
            format = new SimpleDateFormat(config.getDateTimeFormat(), Locale.US);
        }
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            // An unparseable string yields the current time, so callers cannot tell it from a real
            // date.
            return new Date();
        }
    }

    /**
     * Create a String representation of a Date object, using the description and format provided in the configuration.  If
     * the config is null, the default format (ISO) is used.
     *
     * @param date   the date to convert
     * @param config the TestConfiguration (for date format)
     * @return a String representation of the given Java Date
     */
    public String makeDateTime(Date date, @Nullable TestConfiguration config) {
        SimpleDateFormat format;

        if (config == null || config.getMeasurementDateTime() == null) {
            format = new SimpleDateFormat(CSV_DATE_TIME_FORMAT);
        } else {
            format = new SimpleDateFormat(config.getDateTimeFormat(), Locale.US);
        }
        return format.format(date);
    }

    /**
     * Return the Java date in a calendar date format (no time field)
     *
     * @param date the date to convert to a string
     * @return a String representation of a calendar date
     */
    public String makeCalDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(CSV_DATE_FORMAT);
        return format.format(date);
    }

    /**
     * Parse a calendar date string (no time field) into a Java date
     *
     * @param calDate the date to parse into a Date object
     * @return the parsed Date, or the current date if it cannot be parsed
     */
    public Date parseCalDate(String calDate) {
        SimpleDateFormat format = new SimpleDateFormat(CSV_DATE_FORMAT);
        try {
            return format.parse(calDate);
        } catch (ParseException e) {
            // As in parseDateTime, a failed parse returns the current time.
            return new Date();
        }
    }

    /**
     * Prepare a String field value for writing to CSV format
     *
     * @param field the field to convert
     * @return a String representation of the given string
     */
    public String makeString(String field) {
        // The quotes let tokenizeString rejoin a field that contains commas.
        return "\"" + field + "\"";
    }

    @Override
    public TestConfiguration readConfiguration() throws IOException, FileParseException {
        // Configuration is not stored by this adapter.
        return null;
    }

    /**
     * Burst data is not read by this adapter; resets the burst count and returns null.
     */
    @Override
    public ArrayList<Burst> readBursts(TestConfiguration config, int startBurst, int endBurst) throws IOException, FileParseException {
        mTotalBursts = 0;
        return null;
    }

    @Override
    public void saveData(TestConfiguration config, ArrayList<Burst> bursts) throws IOException {

    }

    @Override
    public void deleteData(ArrayList<Burst> bursts) throws IOException {

    }

    /**
     * Get the list of comments associated with the current data file
     *
     * @return the list of comments as an ArrayList object
     * @throws java.io.IOException if thrown by any file system operations
     */
    @Override
    public ArrayList<Comment> readComments() throws IOException {
        File commentFile = new File(
                getRootDirectory(),
                getRootDirectory().getName() + COMMENT_FILE_SUFFIX);
        // A missing comment file means no comments, not an error.
        if (commentFile.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(commentFile)));
            return readCommentData(reader);
        } else {
            return new ArrayList<Comment>();
        }
    }

    /**
     * Save the list of comments associated with the current data file
     *
     * @param comments the ArrayList of comment objects to save
     * @throws java.io.IOException if thrown by any file system operations
     */
    @Override
    public void saveComments(ArrayList<Comment> comments) throws IOException {
        File commentFile = new File(
                getRootDirectory(),
                getRootDirectory().getName() + COMMENT_FILE_SUFFIX);
        // FileOutputStream replaces any existing comment file.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(commentFile)));
        saveCommentData(writer, comments);
    }

    /**
     * Delete the comment file for the current root directory
     *
     * @throws java.io.IOException if thrown by any file system operations
     */
    @Override
    public void deleteComments() throws IOException {
        File commentFile = new File(
                getRootDirectory(),
                getRootDirectory().getName() + COMMENT_FILE_SUFFIX);
        // The delete result is ignored, so a missing file raises nothing.
        commentFile.delete();
    }

    /*
     * Read comment data from the given BufferedReader.  The format is in CSV.  Assumes the reader contains the comments
     * only, formatted with a header record followed by one comment per record.  Each comment record consists of a
     * Date field and a comment field.  The comments are combined into a single ArrayList and returned.
     * <p>
     * Lines are read until the Date/Comment header is found; all subsequent lines are treated as comments
     * until the end of the file.
     * @param reader the reader containing comment data to parse
     * @return ArrayList of Comment objects
     * @throws IOException if an IO error occurs
     */
    private ArrayList<Comment> readCommentData(BufferedReader reader)
            throws IOException {
        String line;
        ArrayList<Comment> comments = new ArrayList<Comment>();
        Comment comment;

        try {
            // Skips everything up to and including the header. Without a header, this loop reaches
            // end of file and no comments are returned.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(COMMENT_HEADER_CSV_TAG)) {
                    break;
                }
            }

            while ((line = reader.readLine()) != null) {
                // A comment's quoted text may hold line breaks: its record runs on to the line
                // that closes the quote.
                String nextLine;
                while (!line.endsWith("\"") && (nextLine = reader.readLine()) != null) {
                    line += "\n" + nextLine;
                }
                comment = newCommentFromCSV(line);
                if (comment != null) {
                    comments.add(comment);
                }
            }
        } finally {
            // The reader is closed even if reading throws.
            reader.close();
        }

        return comments;
    }

    /*
     * Create a comment object from a CSV formatted string
     * @param line a CSV formatted string containing the comment + date
     * @return a Comment containing the parsed data, or null if the line has too few fields
     */
    private Comment newCommentFromCSV(String line) {
        // With a limit of 2, the first field is the date and everything after the first comma is
        // the text.
        String[] tokens = tokenizeString(line, CSV_VALID_COMMENT_FIELD_COUNT);
        Comment comment = new Comment();
        // A line with fewer fields yields no Comment; this method returns null for it.
        if (tokens.length >= CSV_VALID_COMMENT_FIELD_COUNT) {
            // The null config selects the default format, matching commentToCsv, which also passes
            // null.
            comment.setDate(parseDateTime(tokens[CSV_COMMENT_DATE_FIELD].trim(), null));
            comment.setText(parseString(tokens[CSV_COMMENT_DATA_FIELD].trim()));
        } else {
            return null;
        }
        return comment;
    }

    /*
     * Save the ArrayList of comment objects to the given BufferedWriter in CSV format
     * @param writer a BufferedWriter, ready to data in CSV format
     * @param comments the ArrayList of Comment objects to save to the CSV file
     * @throws IOException if an write error occurs
     */
    private void saveCommentData(BufferedWriter writer, ArrayList<Comment> comments)
            throws IOException {
        String commentLine;

        try {
            // The header must begin with "Date," for readCommentData to find it.
            writer.write(COMMENT_HEADER_DATE_LABEL + "," + COMMENT_HEADER_COMMENT_LABEL + "\r\n");

            for (Comment comment : comments) {
                commentLine = commentToCsv(comment);
                commentLine += "\r\n";
                writer.write(commentLine, 0, commentLine.length());
            }
        } finally {
            // Closing in finally also flushes the buffered lines.
            writer.close();
        }
    }

    /*
     * Convert a comment object into a line in proper csv format
     * @param comment the comment to format in csv format
     * @return the csv-formatted version of the comment object
     */
    private String commentToCsv(Comment comment) {
        String csv = "";

        // The date is written in the default format so that newCommentFromCSV can parse it back
        // with a null config.
        csv += makeDateTime(comment.getDate(), null) + ",";
        csv += makeString(comment.getText());

        return csv;
    }
}
