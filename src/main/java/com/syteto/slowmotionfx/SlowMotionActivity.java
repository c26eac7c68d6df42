/*
 * Plays a chosen video with its own time labels and seek bar, lets the user pick a speed factor in
 * a dialog, and re-encodes the video at that speed with the bundled ffmpeg loader. onCreate starts
 * playback and the once-a-second label refresh. openSettingDialog stores the factor in Idx, and
 * its OK button pauses playback and calls runTranscoding. runTranscoding shows a progress dialog
 * and starts two threads: one runs runTranscodingUsingLoader, the other reads progress from vk.log
 * in the work folder. The handler closes the progress dialog when the work thread ends or the user
 * cancels.
 */
package com.syteto.slowmotionfx;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.util.UtilFunctions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;

import java.text.DecimalFormat;
import java.util.Random;

public class SlowMotionActivity extends Activity implements OnClickListener { 
	 
	VideoView videoview;
	SeekBar seekbar;
	String filepath;
	TextView txt_video_current,txt_video_length,txt_index;
	Dialog dialog;
	SeekBar seekbar_setting;
	
	/**
	 * Supplies the number in each output file name.
	 */
	Random r = new Random();
	LoadJNI vk;
	Thread refreshThread;
	String workFolder = null;
	String demoVideoFolder = null;
	String demoVideoPath = null;
	/**
	 * Log file in the work folder, read by the progress thread during a run and by the return-code
	 * lookup after it.
	 */
	String vkLogPath = null;
	
	/**
	 * Handler message codes: -1 means the user cancelled, 0 means the work thread ended.
	 */
	private final int STOP_TRANSCODING_MSG 		  = -1;
	private final int FINISHED_TRANSCODING_MSG 	  = 0;
	public ProgressDialog progressBar;
	/**
	 * Set when the loader rejects the command, so the status toast reports that instead of the
	 * return code from the log.
	 */
	private boolean commandValidationFailedFlag   = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		// Must come before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_slowmotion);
		
		filepath=getIntent().getStringExtra("filepath"); 

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_done).setOnClickListener(this);
		
		videoview=(VideoView) findViewById(R.id.videoview);
		seekbar=(SeekBar) findViewById(R.id.seekbar_video_flow);	
		txt_video_current=(TextView) findViewById(R.id.txt_video_current_time);
		txt_video_length=(TextView) findViewById(R.id.txt_video_length);
		
		// Playback starts at once; setSeekbar then wires the bar, which only gets its range when
		// the player is prepared.
		videoview.setVideoPath(filepath);
		videoview.requestFocus();
		videoview.start();
		setSeekbar();
		 
		demoVideoFolder = UtilFunctions.getPathString(this);
		demoVideoPath = filepath;
	
		// The trailing slash lets vk.log be appended directly, while demoVideoFolder above has
		// none.
		workFolder = UtilFunctions.getPathString(this)+"/";
		vkLogPath = workFolder + "vk.log";
	
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workFolder);
    	GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, demoVideoFolder);
    		
    	GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);
    	loadAd();
	}
	
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	/**
	 * Only store builds request an interstitial, and it is shown as soon as it loads unless the
	 * activity is already finishing.
	 */
	public void loadAd() { 
		if(UtilFunctions.isStoreVersion(this)) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			adRequestBuilder = new AdRequest.Builder();
			mInterstitialAd.loadAd(adRequestBuilder.build());
			mInterstitialAd.setAdListener(new AdListener() {
			    @Override
				public void onAdLoaded() {
			    	if(!isFinishing()) 
			    		mInterstitialAd.show();
			    }
				@Override
				public void onAdClosed() {
				}
			});
		}
		
	}
	
    /**
     * Formats the total length and the current position as hours:minutes:seconds without zero
     * padding, e.g. 3725000 ms gives 1:2:5.
     */
    protected void setProgressText() {

    	int durationInMillis=videoview.getDuration();
    	int currentInMillis=videoview.getCurrentPosition();

    	int durationHour=durationInMillis/(1000*60*60);
    	int durationMint=(durationInMillis%(1000*60*60))/(1000*60);
    	int durationSec=((durationInMillis%(1000*60*60))%(1000*60))/1000;
    	
    	int currentHour=currentInMillis/(1000*60*60);
    	int currentMint=(currentInMillis%(1000*60*60))/(1000*60);
    	int currentSec=((currentInMillis%(1000*60*60))%(1000*60))/1000;
     
    	txt_video_length.setText(durationHour + ":" + durationMint + ":" + durationSec);
        txt_video_current.setText(currentHour + ":" + currentMint + ":" + currentSec);
    	
      }           
   
   
    /**
     * Starts a thread that refreshes the time labels once a second until interrupted, which
     * onDestroy does. It hops to the UI thread because views may only be touched there.
     */
    public void setSeekbar() {
    	refreshThread = new Thread() {

    	    public void run() {
    	    	try {
    		        while (!isInterrupted()) {
    		            Thread.sleep(1000);
    		            runOnUiThread(new Runnable() {

    		                @Override
    		                public void run() {
    		                	setProgressText();
    		                }
    		            });
    		        }
    	    	} catch (InterruptedException e) {
    	    	}
    	    }
    	};
    	refreshThread.start();
    	
    	videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The bar's range is the duration in milliseconds, so any progress value is a
				// position the player can seek to directly.
				seekbar.setMax(videoview.getDuration());
				seekbar.postDelayed(onEverySecond, 1000);
			}
		});
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				  // Ignores changes made by onEverySecond, so programmatic updates do not seek the
				  // video back.
				  if(fromUser) {
		              videoview.seekTo(progress);
		              videoview.start();
				  }
			}
		});
        
        videoview.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback reaches the end, this screen closes.
				mp.stop();
				finish();
			}
		});
    }
    
    /**
     * Reschedules itself every 100 ms only while the video is playing. After a pause the bar stops
     * updating until playback resumes at the end of transcoding.
     */
    private Runnable onEverySecond= new Runnable() {
	    public void run() {
	 
	    	if(seekbar != null) {
	    		   seekbar.setProgress(videoview.getCurrentPosition());
	    	}
	 
	    	if(videoview.isPlaying()) {
	    		seekbar.postDelayed(onEverySecond, 100);
	    	}
	 
	    }
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_done: 
			openSettingDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Ends the refresh loop: its sleep throws InterruptedException and the thread returns.
		refreshThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Speed factor used as the setpts multiplier. It stays 1 if the slider is never moved and
	 * keeps its value between dialogs.
	 */
	float Idx = 1;
	private void openSettingDialog() {
		
		// A new dialog is built on each tap of the done button.
		dialog= new Dialog(SlowMotionActivity.this);
		dialog.setContentView(R.layout.dialog_setting);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("Slow/Fast Setting");
		
		txt_index=(TextView) dialog.findViewById(R.id.txt_index);
		dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				dialog.dismiss();
				// Pausing lets onEverySecond stop rescheduling while the encoder runs.
				videoview.pause();
				runTranscoding();
			}
		});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		 seekbar_setting=(SeekBar) dialog.findViewById(R.id.seekbar_setting);
		 seekbar_setting.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// 50 is normal speed; above it slows down, below it speeds up
					if(progress == 50) {
						Idx = 1;
					} else if(progress > 50) {
						// E.g. progress 70 gives (70-50+10)/10 = 3, so timestamps triple and the
						// video plays three times slower; 100 gives 6.
						Idx = (progress-50.0f+10)/10;
					} else if(progress < 50) {
						// E.g. progress 25 gives 0.5+0.2 = 0.7, so timestamps shrink and playback
						// is faster; 0 gives 0.2.
						Idx = ((float)progress/50)+0.2f;
					}
					
					txt_index.setText(new DecimalFormat("##.##").format(Idx));
				}
			});
		 
		dialog.show();
	}
	
	
	/**
	 * Runs on the worker thread started by runTranscoding and blocks until ffmpeg ends. It holds a
	 * partial wake lock so the CPU keeps running with the screen off.
	 */
	private void runTranscodingUsingLoader() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
        WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK"); 
        wl.acquire(); 
		

		// A random number from 0 to 9999 keeps output names apart, e.g. clip.mp4 becomes
		// video42.mp4 in the app folder. A path with no dot makes substring throw, and the
		// caller's thread catches that.
		int n = r.nextInt(10000);
		
		String extension = filepath.substring(filepath.lastIndexOf("."));
		final String fileoutput = UtilFunctions.getPathString(this)+"/video"+n+extension;
		vk = new LoadJNI();
		commandValidationFailedFlag = false;
		try {
			String frameRate = "60";
		
			String filter="setpts="+Idx+"*PTS";
			
			// Overwrites any existing output (-y), drops audio (-an), rescales timestamps by Idx,
			// and re-encodes as MPEG-4 video at 2097 kb/s and 60 fps.
			String[] command = {"ffmpeg","-y" ,"-i",filepath,"-strict","experimental","-an", "-filter:v", filter,"-b", "2097k", "-r", frameRate, "-vcodec", "mpeg4",fileoutput};
			@SuppressWarnings("deprecation")
			String[] complexCommand = GeneralUtils.utilConvertToComplex(command);
			vk.run(complexCommand, UtilFunctions.getPathString(this), getApplicationContext());
			
			GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);
			
		} catch (CommandValidationException e) {
			this.commandValidationFailedFlag = true;	
		} finally {
			// Released in finally so that a rejected command does not leave the lock held.
			if (wl.isHeld())
				wl.release();
		}
		String rc = null;

		if (commandValidationFailedFlag) {
			rc = "Command Vaidation Failed";
		}
		else {
			rc = GeneralUtils.getReturnCodeFromLog(vkLogPath);
		}
		final String status = rc;
		// Views are touched from the UI thread here. The toast shows the outcome and the original
		// video resumes. Removing pending callbacks first keeps onEverySecond to a single chain.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SlowMotionActivity.this, status, Toast.LENGTH_LONG).show();
				videoview.start();
				seekbar.removeCallbacks(onEverySecond);
				seekbar.postDelayed(onEverySecond, 100);
			}
		});
		
	}
	
	public void runTranscoding() {
		
		// Back and outside touches can't dismiss it; the Cancel button sends STOP_TRANSCODING_MSG
		// instead.
		progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setTitle("Please wait...");
		progressBar.setMessage("Slow/Fast your video");
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// Cancel msg			
		progressBar.setCancelable(false);
		progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(STOP_TRANSCODING_MSG);
			}
		});
		
		progressBar.show();			
		
		
		// Both paths send FINISHED_TRANSCODING_MSG, so the dialog closes even when the work
		// throws; the exception is only logged.
		new Thread() {
            public void run() {
            	try {
            		runTranscodingUsingLoader();
                    handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);                    
            		
            	} catch (Exception e) {
            		Log.e("threadmessage", String.valueOf(e.getMessage()));
            		handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
            	}
            }
        }.start();
		
		final ProgressCalculator pc = new ProgressCalculator(vkLogPath);
		
        // Polls the log every 300 ms. Values of 0 and over 100 are skipped, 100 resets the
        // calculator and ends the loop, and any exception also ends it; otherwise it keeps
        // polling.
        new Thread() {
            public void run() {
                while (true) {
                    try {
                    	sleep(300); 
                    	int progress = pc.calcProgress();
                    	if (progress == 0 || progress >= 100) {
                    		if (progress ==100) { 
                    			pc.initCalcParamsForNextInter();
                    			break;
                    		}
                    		continue;
                    	} else 
                    		progressBar.setProgress(progress);
                   }
                   catch (Exception e) {
                	   break;
                   }
                }

            }
        }.start();
        
		
	}
	
	private final Handler handler = new Handler() {

		// Both messages close the dialog. Only STOP (-1) also calls fExit on the loader, once made.
		public void handleMessage(Message msg) {
			
			if (progressBar  != null) { // Protect from receiving msg when the progressBar was canceled
				progressBar.dismiss();
				if (msg.what == STOP_TRANSCODING_MSG && vk != null) {
					vk.fExit(getApplicationContext());
				}
			}		 
		}
	};
	
	

}
