package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Records one audio clip for a burst and lets the user play it back. Keep returns the file path in
 * the "result" extra with RESULT_OK. Any clip not kept is deleted in onDestroy.
 */
public class AudioRecorderActivity extends Activity {

	MediaRecorder recorder;
	MediaPlayer player;
	private TextView timerEditText;
	private TextView fileEditText;
	private Button keepButton;
	private Button discardButton;
	private ImageButton recordButton;
	private ImageButton playbackButton;
	private ImageButton playbackStopButton;
	private ImageButton playPauseButton;
	private ImageButton stopButton;
	Boolean makeNewRecording = true;
	Boolean isPaused = false;
	Boolean isFirstPlayback = true;
	Boolean isPlaybackPaused = false;
	Boolean keepFile = false;
	private String burstName; //The burst name of the test item that is being recorded
	private String fileName; //The filename of the recording file
	File audioDir; //The file handle of the new recording file in the Beacon Test sd card folder
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiorecorder);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			setTaskDescription(new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE));
		}

		Intent intent = getIntent();
		// If this extra is absent, burstName is null, and the folder and file names contain the
		// text "null".
		burstName = intent.getStringExtra("com.brarovia.beaconTest.MESSAGE");

		timerEditText = (TextView) findViewById(R.id.timerTextView);	// The textbox that displays time of audio clip or recording
		fileEditText = (TextView) findViewById(R.id.fileTextView);	// The textbox that displays the filename
		discardButton = (Button) findViewById(R.id.discardButton); // The button to discard this recording
		keepButton = (Button) findViewById(R.id.keepButton); // The button to use the recording
		recordButton = (ImageButton) findViewById(R.id.recordButton); // The button to start recording
		playbackButton = (ImageButton) findViewById(R.id.playbackButton); // The button to start playback
		playbackStopButton = (ImageButton) findViewById(R.id.playbackStopButton); // The button to stop playback
		playPauseButton = (ImageButton) findViewById(R.id.playPauseButton); // The button to pause/resume recording
		stopButton = (ImageButton) findViewById(R.id.stopButton); // The button to stop recording
		
        //MediaRecorder and MediaPlayer objects
		recorder = new MediaRecorder();
		player = new MediaPlayer();
		// This is an event listener for when the media clip ends
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// This resets the playback timer and the playback buttons
				timeAtLastPause = 0L;
				startTime = 0L;
				customHandler.removeCallbacks(updateTimer);
				playbackButton.setImageResource(R.drawable.ic_audio_play);
				enablePlaybackStopButton(false);
				isPlaybackPaused = true;
			}
		});
		
		// This is an event listener for when the Discard button is clicked
		// This will delete the current file and delete the filename from Beacon Test storage
		discardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This will delete the file
				audioDir.delete();
				// This will reset the timer
				timeAtLastPause = 0L;
				startTime = 0L;
				customHandler.removeCallbacks(updateTimer);

				playbackButton.setImageResource(R.drawable.ic_audio_play);
				enablePlaybackStopButton(false);
				isPlaybackPaused = true;
				// This clears out the timer and file text labels
				timerEditText.setText("00:00");
				fileEditText.setText(null);
				// This tells it a new recording should be made
				makeNewRecording = true;
				// This ensures the audio player has been reset as well
				player.reset();
				// This shows the record button and hides the playback, recording control, discard and keep buttons
				recordButton.setVisibility(View.VISIBLE);
				playbackButton.setVisibility(View.GONE);
				playbackStopButton.setVisibility(View.GONE);
				playPauseButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);
				discardButton.setVisibility(View.INVISIBLE);
				keepButton.setVisibility(View.INVISIBLE);
			}
		});
		
		// This is an event listener for when the Keep button is clicked
		// This returns the path of the recording to the caller and finishes the activity
		keepButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting this flag stops onDestroy from deleting the file being returned.
				keepFile = true;
				Intent result = new Intent();
				result.putExtra("result", audioDir.getPath());
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
		
		// This is an event listener for when the Record button is clicked
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRecording();
			}
		});
		
		// This is an event listener for when the Playback button is clicked
		playbackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The data source is set and prepared only on the first click for each new file.
				// Later clicks only toggle pause and resume on the same player.
				if (isFirstPlayback) {
					try{
			        	FileInputStream fis = new FileInputStream(audioDir);
			        	player.setDataSource(fis.getFD());
			        	player.prepare();
			        	fis.close();
			        } catch (IOException e) {
			                e.printStackTrace();
			        }
			    player.start();
			    // This will start the timer to display playback runtime
				timeAtLastPause = 0L;
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimer, 0);
				// This will update the image of the playback button to be a Pause button
				playbackButton.setImageResource(R.drawable.ic_audio_pause);
				// This will make the playback stop button clickable
				enablePlaybackStopButton(true);

				isFirstPlayback = false;
				isPlaybackPaused = false;
				} else {
					if (isPlaybackPaused) {
						player.start();
						// This will start the timer to display playback runtime
						startTime = SystemClock.uptimeMillis();
						customHandler.postDelayed(updateTimer, 0);
						// This will update the image of the playback button to be a Pause button
						playbackButton.setImageResource(R.drawable.ic_audio_pause);
						// This will make the playback stop button clickable
						enablePlaybackStopButton(true);
						isPlaybackPaused = false;
					} else {
						player.pause();
						// The elapsed time is folded into timeAtLastPause so the display carries
						// on from the paused value when playback resumes.
						timeAtLastPause += timeInMilliseconds;
						customHandler.removeCallbacks(updateTimer);
						// This will update the image of the playback button to be a Play button
						playbackButton.setImageResource(R.drawable.ic_audio_play);
						enablePlaybackStopButton(false);
						
						isPlaybackPaused = true;
					}
				}
			}
		});
		
		// This is an event listener for when the Stop button is clicked during playback
		playbackStopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After stop() the player must be prepared again before start() can be called.
				// This leaves it ready to replay from the beginning.
				player.stop();
				try {
					player.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This will reset the timer for playback
				timeAtLastPause = 0L;
				startTime = 0L;
				customHandler.removeCallbacks(updateTimer);
				
				playbackButton.setImageResource(R.drawable.ic_audio_play);
				enablePlaybackStopButton(false);
				
				// Marked as paused so the next Play click calls start() instead of pause().
				isPlaybackPaused = true;
				
			}
		});
		
		// This is an event listener for when the Pause/Resume button is clicked
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPaused) {
					resumeRecording();
				} else{
					pauseRecording();
				}
			}
		});
		
		// This is an event listener for when the Stop button is clicked
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopRecording();
			}
		});
	}
	
	public void startRecording(){
		// Nothing here runs below API 26, where setOutputFile(File) is not available. On those
		// versions the Record button does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//These are the default settings for a MediaRecorder object
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			if (makeNewRecording) {
				String path = Environment.getExternalStorageDirectory().getPath(); // Get external storage path
				File audioSDcardFolder = new File(path, getString(R.string.beacon_measurements_root) + "/" + burstName); // Get the sd card folder for this burst and set to folder file object
				if (!audioSDcardFolder.exists()) { // Check if the folder exists
					audioSDcardFolder.mkdirs(); // Create the folder in the audio sd card folder if it does not exist
				}
				// Picks the first unused number. For example, if _audioclip1 and _audioclip2
				// already exist, the new file is _audioclip3.3gpp.
				int count = 1; // Enumerates the number file in this burst
				File file;
				// Increment the number in the file name until no file with that name exists
				do{
					fileName = burstName + "_audioclip" + count + ".3gpp"; // Set the filename string
					file = new File(audioSDcardFolder, fileName); // Set a file object to this file
					audioDir = file; // Set the global file for the recording to the local one
					count++;
				} while(file.exists());
				// This makes sure the folder for this burst exists
				audioSDcardFolder.mkdirs();
				makeNewRecording = false;
				isFirstPlayback = true;
			}
			// When makeNewRecording is false, the existing audioDir is reused and its contents are
			// overwritten.
			recorder.setOutputFile(audioDir);
			try {
				recorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				recorder.reset();
				return;
			}
			recorder.start();
			fileEditText.setText("filename: " + fileName);
			// This will start the timer to display recording runtime
			startTime = SystemClock.uptimeMillis();
			customHandler.postDelayed(updateTimer, 0);
			// This hides the record and play buttons and shows the pause and stop buttons
			recordButton.setVisibility(View.GONE);
			playbackButton.setVisibility(View.GONE);
			playbackStopButton.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.VISIBLE);
			discardButton.setVisibility(View.INVISIBLE);
			keepButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void stopRecording(){
		// This will stop the recording
		recorder.stop();
		isPaused = false;
		playPauseButton.setImageResource(R.drawable.ic_audio_pause);
		// This will reset the timer for recording
		timeAtLastPause = 0L;
		customHandler.removeCallbacks(updateTimer);
		
		// This hides the recording buttons and shows playback, discard, and keep buttons
		recordButton.setVisibility(View.GONE);
		playbackButton.setVisibility(View.VISIBLE);
		playbackStopButton.setVisibility(View.VISIBLE);
		// The playback Stop button is shown but stays disabled until playback starts.
		enablePlaybackStopButton(false);
		playPauseButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		discardButton.setVisibility(View.VISIBLE);
		keepButton.setVisibility(View.VISIBLE);
	}
	
	public void pauseRecording() {
		// pause() and resume() exist only from API 24. Older versions stop and start the recorder
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // If the pause method is available on this platform
			recorder.pause();
		} else {
			recorder.stop();
		}
		// The elapsed time is added to timeAtLastPause so the displayed time continues from here
		// on resume.
		timeAtLastPause += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimer);
		playPauseButton.setImageResource(R.drawable.ic_audio_play);
		isPaused = true;
	}
	
	public void resumeRecording() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // If the resume method is available on this platform
			recorder.resume();
		} else {
			recorder.start();
		}
		// Resetting startTime means only the time since this resume is added to the time already
		// accumulated.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimer, 0);
		playPauseButton.setImageResource(R.drawable.ic_audio_pause);
		isPaused = false;
	}
	
	public void enablePlaybackStopButton(boolean isEnable) {
		// The image and enabled state change only when the requested state differs from the
		// current one.
		if(isEnable != playbackStopButton.isEnabled()){
			if(isEnable){
				playbackStopButton.setImageResource(R.drawable.ic_audio_stop);
			} else {
				playbackStopButton.setImageResource(R.drawable.ic_audio_stop_disabled);
			}
			playbackStopButton.setEnabled(isEnable);
		}
	}

	// Variables regarding timer
    private Handler customHandler = new Handler();
        
    private long startTime = 0L;
    private long timeInMilliseconds = 0L;
    private long timeAtLastPause = 0L;
    private long updatedTime = 0L;

    /**
     * Shows timeAtLastPause plus the time since startTime as mm:ss. For example, 125300 ms gives
     * "02:05". Minutes are not wrapped, so one hour shows "60:00".
     */
    private Runnable updateTimer = new Runnable() {
           public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;          
            updatedTime = timeAtLastPause + timeInMilliseconds;
            
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;

            if (timerEditText != null) {
            	timerEditText.setText("" + String.format("%02d", mins) + ":"
                            + String.format("%02d", secs));            	
            }
            // Reposting with no delay runs the timer on every pass of the main looper until
            // removeCallbacks is called.
            customHandler.postDelayed(this, 0);
           }
    };

	//When this activity finishes
	@Override
	public void onDestroy(){
		super.onDestroy();
        // If the current recording has not be saved it's deleted....
		if(audioDir != null && !keepFile) {
			audioDir.delete();
		}
		//...before the recorder is released
		recorder.release();
		player.release();
	}

}
