/*
 * Holds one test's beacon bursts along with its comments, photos, movies and audio clips, reading
 * them from and writing them back through a FileAdapter. load fills the lists, numbers unnumbered
 * bursts and counts AIS and other bursts. It also takes the earliest burst date and builds
 * mBurstPositions, the zero-based start of each burst group, plus the two AIS flags. The AIS
 * queries such as getAisBurstList and previousBurstHasAis read those positions and flags, so they
 * only make sense after load. Media, total-count and no-argument save/delete methods go through
 * mFileAdapter, so setFileAdapter must be called first.
 */
package com.brarovia.beacontest;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

public class TestData {
    private TestConfiguration mConfiguration;
    private String mName;
    private ArrayList<Burst> mBursts;
    private ArrayList<Comment> mComments;
    private ArrayList<Photo> mPhotos;
    private ArrayList<Movie> mMovies;
    private ArrayList<AudioClip> mAudioClips;
    /**
     * Pending media made lazily by getNextPhoto, getNextMovie or getNextAudioClip and committed by
     * the matching addNext call, which clears it so the next request makes a fresh one.
     */
    private Photo mNextPhoto;
    private Movie mNextMovie;
    private AudioClip mNextAudioClip;
    private Date mDate;

    public enum Load { Overwrite, Append }

    private FileAdapter mFileAdapter;

    private int mNumNonAisBursts;
    private int mNumAisBursts;

    /**
     * Set during load: hasMultipleAisEndBursts when several AIS bursts trail the last other burst
     * or the data is AIS-only in continuous mode; isOnlyAisBursts when the grouped bursts are all
     * AIS.
     */
    private boolean hasMultipleAisEndBursts;
    private boolean isOnlyAisBursts;
    /**
     * Zero-based burst index where each burst group starts, rebuilt at the end of load; its length
     * is the group count.
     */
    private int[] mBurstPositions;

    /**
     * Window of burst numbers handed to readBursts; it starts as 0 to 99 and slides through
     * incrementBurstRange.
     */
    private int startBurst;
    private int endBurst;

    public TestData(String name) {
        mName = name;
        mBursts = new ArrayList<>();
        mComments = new ArrayList<>();
        mPhotos = new ArrayList<>();
        mMovies = new ArrayList<>();
        mAudioClips = new ArrayList<>();
        mDate = new Date();

        mNumNonAisBursts = 0;
        mNumAisBursts = 0;

        this.hasMultipleAisEndBursts = false;
        this.isOnlyAisBursts = false;

        this.startBurst = 0;
        this.endBurst = 99;
    }

    /**
     * Names match case-insensitively, so "Test1" equals "TEST1"; equals(Object) compares names the
     * same way.
     */
    public boolean equals(String name) {
        return this.getName().toLowerCase().equals(name.toLowerCase());
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TestData)) return false;
        return this.equals(((TestData)obj).getName());
    }

    public String getName() {
        return mName;
    }

    public Integer getNumAisBursts() {
        return mNumAisBursts;
    }

    /**
     * With only AIS bursts, position is a burst number and the result is the index of the group
     * starting there; otherwise position is relative to startBurst, e.g. startBurst 10 and
     * position 12 read mBurstPositions[2].
     */
    public int getBurstPositions(int position) {
        if (this.isOnlyAisBursts() == true) {
            return this.getGroupedBurstPosition(position);
        } else {
            return mBurstPositions[position - this.startBurst];
        }
    }

    /**
     * Linear search for the group whose start equals burstNumber; gives null when no group starts
     * there, e.g. 25 with starts [0, 20, 40].
     */
    public Integer getGroupedBurstPosition(int burstNumber) {
        for (int i=0; i < mBurstPositions.length; i++) {
            if (mBurstPositions[i] == burstNumber) {
                return i;
            }
        }
        return null;
    }

    public int getNumNonAisBursts() {
        return mNumNonAisBursts;
    }

    /**
     * Zero before the first load, while mBurstPositions is still unset.
     */
    public int getNumBurstGroups() {
        return mBurstPositions != null ? mBurstPositions.length : 0;
    }

    public Integer getBurstsSize() {
        return this.mBursts.size();
    }

    public void setName(String name) {
        mName = name;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setConfiguration(TestConfiguration configuration) {
        mConfiguration = configuration;
    }

    public TestConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Negative or past-the-end numbers give null instead of throwing, which the AIS walks below
     * rely on to stop.
     */
    public Burst getBurst(int burstNum) {
        if (burstNum >= mBursts.size()) {
            return null;
        }
        if (burstNum < 0) {
            return null;
        }
        return mBursts.get(burstNum);
    }

    /**
     * Casts every burst to EpirbBurst; returns null, not an empty list, when there are no bursts.
     */
    public ArrayList<EpirbBurst> getBursts() {
        if (mBursts.size() > 0) {
            ArrayList<EpirbBurst> epirbBurstList = new ArrayList<>();
            for (Burst burst : mBursts) {
                epirbBurstList.add((EpirbBurst) burst);
            }
            return epirbBurstList;
        }
        return null;
    }

    public ArrayList<EpirbBurst> getAisBursts() {
        ArrayList<EpirbBurst> aisBursts = new ArrayList<>();
        for (Burst burst : mBursts) {
            if (burst.isAISBurst()) {
                aisBursts.add((EpirbBurst) burst);
            }
        }
        return aisBursts;
    }

    /**
     * 1 when the first burst is AIS, else 0, and 0 for only-AIS data; otherwise it needs at least
     * one loaded burst. The AIS index calculations add 1 when this is 0.
     */
    public int hastartingAisBursts() {
        if (isOnlyAisBursts) return 0;
        if (this.mBursts.get(0).isAISBurst()) {
            return 1;
        }
        return 0;
    }
    /**
     * Counts the run of AIS bursts at the head of the list, stopping at the first non-AIS one;
     * e.g. AIS, AIS, other, AIS gives 2.
     */
    public int getNumOfStartingAisBursts() {
        if (isOnlyAisBursts) { return 0; }

        int i = 0;
        for (Burst burst: mBursts) {
            if (burst.isAISBurst()) {
                i++;
            } else { break; }
        }
        return i;
    }
    /**
     * Same leading count less one, floored at 0, so one or zero leading AIS bursts both give 0.
     */
    public int getNumOfStartingAisBurstsMinusOne() {
        if (isOnlyAisBursts) { return 0; }
        int i=0;
        for (Burst burst: mBursts) {
            if (burst.isAISBurst()) {
                i++;
            } else { break; }
        }
        if (i == 0) return 0;
        return i-1;
    }

    public int getNumComments() {
        return mComments.size();
    }

    /**
     * An index at or past the end gives null.
     */
    public Comment getComment(int index) {
        if (mComments.size() <= index) {
            return null;
        }
        return mComments.get(index);
    }

    public void addComment(Comment comment) {
        mComments.add(comment);
    }

    public void removeComment(Comment comment) {
        mComments.remove(comment);
    }

    public int getNumPhotos() {
        return mPhotos.size();
    }

    public Photo getPhoto(int index) {
        if (mPhotos.size() <= index) {
            return null;
        }
        return mPhotos.get(index);
    }

    public void addPhoto(Photo photo) {
        mPhotos.add(photo);
    }

    /**
     * Drops the photo from the list and deletes its stored file through mFileAdapter, which must
     * be set.
     */
    public void removePhoto(Photo photo) {
        mPhotos.remove(photo);
        mFileAdapter.deletePhoto(photo);
    }

    public Photo newPhoto() {
        return mFileAdapter.newPhoto();
    }

    /**
     * Creates the pending photo on the first call and returns that same one until addNextPhoto
     * commits it.
     */
    public Photo getNextPhoto() {
        if (mNextPhoto == null) {
            mNextPhoto = newPhoto();
        }
        return mNextPhoto;
    }

    /**
     * Commits the pending photo and clears it; call getNextPhoto first so there is one to add.
     */
    public void addNextPhoto() {
        mPhotos.add(mNextPhoto);
        mNextPhoto = null;
    }

    public int getNumMovies() {
        return mMovies.size();
    }

    public Movie getMovie(int index) {
        if (mMovies.size() <= index) {
            return null;
        }
        return mMovies.get(index);
    }

    public void addMovie(Movie movie) {
        mMovies.add(movie);
    }

    public void removeMovie(Movie movie) {
        mMovies.remove(movie);
        mFileAdapter.deleteMovie(movie);
    }

    public Movie newMovie() {
        return mFileAdapter.newMovie();
    }

    /**
     * Same lazy pending-item scheme as getNextPhoto, for movies.
     */
    public Movie getNextMovie() {
        if (mNextMovie == null) {
            mNextMovie = newMovie();
        }
        return mNextMovie;
    }

    public void addNextMovie() {
        mMovies.add(mNextMovie);
        mNextMovie = null;
    }

    public int getNumAudioClips() {
        return mAudioClips.size();
    }

    public AudioClip getAudioClip(int index) {
        if (mAudioClips.size() <= index) {
            return null;
        }
        return mAudioClips.get(index);
    }

    public void addAudioClip(AudioClip audioClip) {
        mAudioClips.add(audioClip);
    }

    public void removeAudioClip(AudioClip audioClip) {
        mAudioClips.remove(audioClip);
        mFileAdapter.deleteAudioClip(audioClip);
    }

    public AudioClip newAudioClip() {
        return mFileAdapter.newAudioClip();
    }
    /**
     * Same lazy pending-item scheme as getNextPhoto, for audio clips.
     */
    public AudioClip getNextAudioClip() {
        if (mNextAudioClip == null) {
            mNextAudioClip = newAudioClip();
        }
        return mNextAudioClip;
    }
    public void addNextAudioClip() {
        mAudioClips.add(mNextAudioClip);
        mNextAudioClip = null;
    }

    public void setFileAdapter(FileAdapter fileAdapter) {
        mFileAdapter = fileAdapter;
    }

    public FileAdapter getFileAdapter() {
        return mFileAdapter;
    }

    /**
     * The total is kept on the FileAdapter, so it follows whichever adapter setFileAdapter
     * installed.
     */
    public int getTotalBursts() {
        return mFileAdapter.mTotalBursts;
    }
    public void setTotalBursts(int burst_num) {
         mFileAdapter.mTotalBursts = burst_num;
    }
    public int getStartBurst() {
        return this.startBurst;
    }
    public int getEndBurst() {
        return this.endBurst;
    }
    /**
     * Slides the window by one: endBurst always grows, startBurst only once the span reaches 100.
     * From 0..99 the first call gives 0..100 and the next 1..101, after which both move together.
     */
    public void incrementBurstRange() {
        if (this.startBurst+100 <= this.endBurst) {
            this.startBurst++;
        }
        this.endBurst++;
    }
    public void load(FileAdapter fileAdapter,
                     Load loadType,
                     int start, int end,
                     TestConfiguration config) throws IOException, FileAdapter.FileParseException {
        // The range is stored first so readBursts and later position lookups relative to
        // startBurst agree.
        this.startBurst = start;
        this.endBurst = end;
        // Overwrite replaces every list; the passed config wins, then the current one, and with
        // neither it throws before reading anything.
        if (loadType == Load.Overwrite) {
            Log.d("TestData", "Loading data..." + start + "-" + end);
            if (config != null) {
                mConfiguration = config;
            } else if (mConfiguration == null) {
                throw new FileAdapter.FileParseException("Configuration is null for " + mName);
            }
            mBursts = fileAdapter.readBursts(mConfiguration, this.startBurst, this.endBurst);
            mComments = fileAdapter.readComments();
            mPhotos = fileAdapter.readPhotos();
            mMovies = fileAdapter.readMovies();
            mAudioClips = fileAdapter.readAudioClips();
        } else {
            Log.d("TestData", "Loading data");
            // Append keeps the existing items and reuses the current configuration.
            mBursts.addAll(fileAdapter.readBursts(mConfiguration, this.startBurst, this.endBurst));
            mComments.addAll(fileAdapter.readComments());
            mPhotos.addAll(fileAdapter.readPhotos());
            mMovies.addAll(fileAdapter.readMovies());
            mAudioClips.addAll(fileAdapter.readAudioClips());
        }

        // A burst numbered 0 gets its 1-based list position, e.g. the third burst becomes 3;
        // nonzero numbers are kept.
        int count = 0;
        for (int i=0; i < mBursts.size(); i++) {
            count++;
            if (mBursts.get(i).getBurstNumber() == 0) {
                mBursts.get(i).setBurstNumber(count);
            }
        }

        mBurstPositions = new int[mBursts.size()];
        LinkedList<Integer> otherBurstPositions = new LinkedList<>();
        LinkedList<Integer> aisBurstPositions = new LinkedList<>();
        // Sorts each burst by channel; one with AIS and another channel counts as AIS only, and
        // one with neither lands in no list.
        for (int i=0; i < mBursts.size(); i++) {
            EpirbBurst burst = (EpirbBurst)mBursts.get(i);
            boolean hasAis = burst.hasAis();
            boolean hasOther = burst.has406()|| burst.has243() || burst.has121() || burst.hasSGB406();
            int number = burst.getBurstNumber();

            if (hasAis) {
                aisBurstPositions.add(number);
            } else if(hasOther) {
                otherBurstPositions.add(number);
            }
        }
        mNumAisBursts = aisBurstPositions.size();

        // When every burst is AIS, the non-AIS count is set to the total, so 5 AIS bursts give 5
        // for both counts.
        if (aisBurstPositions.size() == mBursts.size()) {
            mNumNonAisBursts = mBursts.size();
        } else {
            mNumNonAisBursts = otherBurstPositions.size();
        }

        // The test date becomes the earliest burst date and is left unchanged when no bursts were
        // read.
        if (mBursts.size() > 0 ) {
            mDate = firstBurst(mBursts).getDate();
        }

        // No bursts, or continuous receive mode judged by the first burst's configuration, gets
        // per-burst groups. Any other mode gets a single group starting at 0, or at 1 when both
        // kinds are present, and isOnlyAisBursts is true only for a lone AIS burst.
        if (mBursts.isEmpty() || mBursts.get(0)
            .getConfiguration()
            .getReceiveMode() == TestConfiguration.ReceiveMode.CONTINUOUS) {
            mBurstPositions = generateBurstPositions(otherBurstPositions, aisBurstPositions);
        } else {
            isOnlyAisBursts = mBursts.size() == 1 && mBursts.get(0).isAISBurst();
            mBurstPositions = new int[1];

            if ( otherBurstPositions.size() > 0 && aisBurstPositions.size() > 0) {
                mBurstPositions[0] = 1;
            }
        }
    }

    /**
     * Group starts are zero-based indices, burst number minus 1. Both AIS flags are reset before
     * choosing a case.
     */
    private int[] generateBurstPositions(LinkedList<Integer> otherBurstPositions, LinkedList<Integer> aisBurstPositions) {
        int[] burstPositions;
        hasMultipleAisEndBursts = false;
        isOnlyAisBursts = false;

        // No AIS: one group per other burst, e.g. numbers 1, 2, 3 give [0, 1, 2].
        if (aisBurstPositions.size() == 0) {
            burstPositions = new int[otherBurstPositions.size()];
            for (int j=0; j < otherBurstPositions.size(); j++) {
                burstPositions[j] = otherBurstPositions.get(j) - 1;
            }
            return burstPositions;
        } else if (otherBurstPositions.size() == 0 ) {
            /*
             * Only AIS bursts: one group starts every 20 bursts.
             * */
            burstPositions = new int[(int) Math.ceil((double)mFileAdapter.mTotalBursts / (double)20)];
            // With mTotalBursts 45, ceil(45/20) gives 3 groups starting at 0, 20 and 40; the count
            // comes from the adapter's total, not the loaded list.
            for (int j=0; j < burstPositions.length; j++) {
                burstPositions[j] = j*20;
            }
            hasMultipleAisEndBursts = true;
            isOnlyAisBursts = true;
            return burstPositions;
        } else {
            /*
             * AIS bursts after the last other burst get an extra group
             * at the end.
             * */
            boolean hasAisOnly = aisBurstPositions.getLast() > otherBurstPositions.getLast();
            // Mixed: one group per other burst, plus a trailing group at the last other burst's
            // start when the last AIS number is higher. E.g. other 1, 3 and AIS 2, 4, 5 give [0,
            // 2, 2], and 5 - 3 > 1 sets hasMultipleAisEndBursts.
            int length = otherBurstPositions.size();
            length = hasAisOnly ? length+1 : length;
            burstPositions = new int[length];
            for (int j=0; j < otherBurstPositions.size(); j++) {
                burstPositions[j] = otherBurstPositions.get(j) - 1;
            }
            if (hasAisOnly) {
                burstPositions[length-1] = otherBurstPositions.getLast() - 1;
                if (aisBurstPositions.getLast() - otherBurstPositions.getLast() > 1) {
                    hasMultipleAisEndBursts = true;
                }
            }
        }
        return burstPositions;
    }
    /**
     * Reloads from mFileAdapter using its freshly read configuration, replacing everything held.
     */
    public void load(int start, int end) throws IOException, FileAdapter.FileParseException {
        load(mFileAdapter, Load.Overwrite, start, end, mFileAdapter.readConfiguration());
    }

    /**
     * Earliest-dated burst; on equal dates the earlier one in the list wins because before() is
     * strict. Needs a non-empty list.
     */
    private Burst firstBurst(ArrayList<Burst> burstList) {
        Burst first = burstList.get(0);
        for (int i=1; i < burstList.size(); i++) {
            Burst burst = burstList.get(i);
            if (burst.getDate().before(first.getDate())) {
                first = burst;
            }
        }
        return first;
    }
    /**
     * Gathers the run of consecutive AIS bursts ending at a computed position, walking backwards
     * and returning them in list order.
     */
    public ArrayList<Burst> getAisBurstList(int burstNumber, int burstPosition) {
        int totalAISOnlyBursts = 0;
        int num = getNumBurstGroups();
        // The last group with several trailing AIS bursts is served in 20-burst blocks instead,
        // with burstNumber used as the block number.
        if (burstPosition == num - 1 && hasMultipleAisEndBursts()) {
            return getLastAisBurstList(burstNumber);
        } else if(getConfiguration().getRxChannels().size() == 1 && getConfiguration().getRxChannels().contains(TestConfiguration.RxChannel.RX_AIS) && getConfiguration().getReceiveMode().equals(TestConfiguration.ReceiveMode.CONTINUOUS)) {
            // For an AIS-only continuous configuration, group p covers bursts 20p+1 to 20p+20: p 0
            // starts the walk at 20 with lower bound 1, p 1 at 40 with lower bound 21.
            burstPosition++;
            totalAISOnlyBursts = burstPosition * 20;
            burstNumber = totalAISOnlyBursts;
            totalAISOnlyBursts = totalAISOnlyBursts - (20-1);
        }

        int index;
        ArrayList<Burst> bursts = new ArrayList<Burst>();
        if (!isOnlyAisBursts()) {

            // Maps burstNumber to a 1-based list position by adding the first group start less the
            // first burst's number, plus 1 when the list does not open with AIS. E.g. first number
            // 1, first group 0, non-AIS start: 7 maps to 7.
            index = burstNumber + mBurstPositions[0] - getBurst(0).getBurstNumber();
            if (hastartingAisBursts()==0)
                index++;
        } else {
            // has only ais bursts
            index = burstNumber;
        }
        // Clamped into 1..size, e.g. 0 becomes 1 and 120 with 100 bursts becomes 100; the loop
        // reads getBurst(i-1), so i is 1-based.
        index = index > 0 ? index : 1;
        index = index > mBursts.size() ? mBursts.size() : index;
        // Stops at the first non-AIS burst or at the lower bound. Outside the AIS-only branch the
        // bound is 0, where getBurst(-1) returns null and ends the loop.
        for (int i=index; i >= totalAISOnlyBursts; i--) {
            Burst burst = getBurst(i-1);
            if (burst == null || !((EpirbBurst)burst).hasAis()) break;
            bursts.add(burst);
        }
        // Bursts are collected newest first, so reversing restores ascending list order.
        Collections.reverse(bursts);
        return bursts;
    }

    /**
     * Collects AIS bursts from index 20*loadNum, e.g. 40 for loadNum 2, up to the adapter's total,
     * stopping at the first non-AIS or unloaded burst.
     */
    public ArrayList<Burst> getLastAisBurstList(int loadNum) {
        ArrayList<Burst> burstList = new ArrayList<>();
        int startIndex = 20 * loadNum;
        int index;
        index = getTotalBursts();
        for (int i=startIndex; i < index; i++) {
            Burst burst = getBurst(i);
            if (burst == null || !((EpirbBurst)burst).hasAis()) break;
            burstList.add(burst);
        }
        return burstList;
    }

    public boolean previousBurstHasAis(int burstNumber) {
        int index;
        if (isOnlyAisBursts()) {
            // has only ais bursts
            index = burstNumber - this.startBurst;
        } else {
            // getBurstPositions(startBurst) reads mBurstPositions[0] here, cancelling the shift on
            // the next line and leaving burstNumber minus the first burst's number, plus 1 without
            // leading AIS. E.g. first number 1, non-AIS start, burstNumber 5: index 5, then 4
            // after the decrement.
            index = burstNumber - getBurstPositions(this.startBurst);
            index += mBurstPositions[0] - getBurst(0).getBurstNumber();
            if (hastartingAisBursts()==0)
                index++;
        }
        index--;
        // Negative or unloaded positions count as having no AIS.
        if ((index < 0) || (getBurst(index) == null)) {
            return false;
        }
        return ((EpirbBurst)getBurst(index)).hasAis();
    }

    public boolean hasMultipleAisEndBursts() {
        return hasMultipleAisEndBursts;
    }

    public boolean isOnlyAisBursts() {
        return isOnlyAisBursts;
    }

    /**
     * Here burstNumber acts as a zero-based list index; the burst after it must exist and carry
     * AIS.
     */
    public boolean nextBurstHasAis(int burstNumber) {
        int nextPosition = burstNumber + 1;
        Burst nextBurst = getBurst(nextPosition);
        if ( nextBurst == null || nextPosition >= this.getBurstsSize() ) {
            return false;
        }
        return ((EpirbBurst)nextBurst).hasAis();
    }

    /**
     * Writes the configuration, every burst and the comments; the media lists are not written by
     * this method.
     */
    public void save(FileAdapter fileAdapter) throws IOException {
        fileAdapter.saveData(mConfiguration, mBursts);
        fileAdapter.saveComments(mComments);
    }

    public void save() throws IOException {
        save(mFileAdapter);
    }

    /**
     * Writes only the last burst in the list, with the full comment list; needs at least one
     * burst.
     */
    public void saveSingle(FileAdapter fileAdapter) throws IOException {
        fileAdapter.saveData(mConfiguration,
                new ArrayList<Burst>(Arrays.asList(mBursts.get(mBursts.size()-1))));
        fileAdapter.saveComments(mComments);
    }
    public void saveSingle() throws IOException {
        saveSingle(mFileAdapter);
    }
    public void saveComments(FileAdapter fileAdapter) throws IOException {
        fileAdapter.saveComments(mComments);
    }
    public void saveComments() throws IOException {
        saveComments(mFileAdapter);
    }

    /**
     * Removes media files, comments, the PDF file the adapter reports and the burst data, and then
     * the root directory once its contents are gone. The in-memory media and comment lists are
     * cleared, but mBursts is kept.
     */
    public void delete(FileAdapter folderAdapter) throws IOException {
        // Delete photos
        for (Photo photo : mPhotos) {
            folderAdapter.deletePhoto(photo);
        }
        mPhotos.clear();

        // Delete movies
        for (Movie movie : mMovies) {
            folderAdapter.deleteMovie(movie);
        }
        mMovies.clear();

        // Delete comments
        folderAdapter.deleteComments();
        mComments.clear();

        // Delete audio clips
        for (AudioClip audioClip : mAudioClips) {
            folderAdapter.deleteAudioClip(audioClip);
        }
        mAudioClips.clear();

        // Delete Burst(s)
        folderAdapter.getFileType(FileAdapter.FILE_TYPE_PDF).delete();

        folderAdapter.deleteData(mBursts);

        // Delete root
        folderAdapter.deleteRootDirectory();
    }

    public void delete() throws IOException {
        delete(mFileAdapter);
    }
}
