/*
 * Runs a time-limited trial by storing the first-launch timestamp, in milliseconds, in a file
 * under the external Download directory, and falls back to the trial value held by OptionsManager
 * when that file cannot be written or read. init must be called first, because it sets the file
 * path and the Main activity that reading, writing and closeApplication depend on. isOverTimeTrial
 * and getTrialTimeLeft measure the stored start against a 30-day allowance, and
 * watchForApplicationAutoPromotional opens BuyActivity on every fourth call while the build is not
 * official.
 */
package org.teltario.parismoov.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.controller.BuyActivity;
import org.teltario.parismoov.utils.Tools;

/**
 * Handles all the time trial related logic.
 *  
 */
public class TimeTrialManager {
	static TimeTrialManager timeTrialManager = new TimeTrialManager();
	private int autoPromotionnalPointer = 0;
	/**
	 * Trial length in days.
	 */
	private int FREE_TRIAL_TIME = 30; // In day
	/**
	 * isTimeToPromote returns true once per this many calls.
	 */
	private int NB_ACTION_BEFORE_AUTO_PROMOTIONNAL = 4;
	private Main context;
	private String filePath;
	private String fileName;

	public static TimeTrialManager getInstance() {
		return timeTrialManager;
	}

	private TimeTrialManager() {
		super();
	}

	public void init(Main actor) {

		this.fileName = File.separator + ".tl0101.dat";
		this.filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "Download";

		this.context = actor;
		// A timestamp is written only when no file exists, so later launches keep the original
		// start time.
		if (!this.fileExist()) {
			checkPath();
			writeFile(String.valueOf(System.currentTimeMillis()));
		}
	}

	public void watchForApplicationAutoPromotional(Context parent) {
		// Because && short-circuits, the promotion counter advances only when isOfficial is false;
		// with an interval of 4, calls 4, 8 and 12 open BuyActivity.
		if ((!TimeTrialManager.getInstance().isOfficial())
				&& (TimeTrialManager.getInstance().isTimeToPromote())) {
			Intent open = new Intent(parent, BuyActivity.class);
			parent.startActivity(open);
		}
	}

	public boolean watchForApplicationTimeTrial(Context parent) {
		// An official application never runs out of trial time
		if (TimeTrialManager.getInstance().isOfficial()) {
			return true;
		} else if (TimeTrialManager.getInstance().isOverTimeTrial()) {
			return false;
		} else {
			return true;
		}

	}

	private boolean isTimeToPromote() {
		this.autoPromotionnalPointer = this.autoPromotionnalPointer + 1;
		// The counter starts at 0 and is incremented before the test, so the first true comes on
		// the fourth call.
		if ((autoPromotionnalPointer % NB_ACTION_BEFORE_AUTO_PROMOTIONNAL) == 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getTrialTimeLeft() {
		String trialStr = this.ReadFile();

		double trialTimeLeftInMillis = this.calculateTrialTimeLeftInMillis(trialStr);
		return this.trialTimeLeftFormat(trialTimeLeftInMillis);
	}

	public boolean isOverTimeTrial() {
		String trialStr = this.ReadFile();

		double trialTimeLeftInMillis = this.calculateTrialTimeLeftInMillis(trialStr);
		// Exactly zero time left still counts as inside the trial.
		if (trialTimeLeftInMillis < 0)
			return true;
		else
			return false;
	}

	/**
	 * Time left is the allowance minus the time elapsed since the stored start; e.g. a start 10
	 * days ago gives 30 - 10 = 20 days, which is 1,728,000,000 ms. Once the allowance passes, the
	 * value goes negative.
	 */
	private double calculateTrialTimeLeftInMillis(String trialStr) {
		double HOUR_IN_MILLIS = 1000 * 60 * 60;
		double DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;
		double timeLeftInMillis;
		// if first time - during startup
		if (Tools.isNullOrEmpty(trialStr)) {
			timeLeftInMillis = FREE_TRIAL_TIME * HOUR_IN_MILLIS;
		} else {
			double trialTime = System.currentTimeMillis()
					- Double.valueOf(trialStr);
			timeLeftInMillis = (FREE_TRIAL_TIME * DAY_IN_MILLIS)
					- (trialTime);
		}
		return timeLeftInMillis;
	}

	/**
	 * Produces hours, minutes and seconds padded to at least two digits, where %%0%dd with 2
	 * becomes %02d; hours are not wrapped into days. E.g. 90,061,000 ms is 90,061 s, which gives
	 * 25h01min01s.
	 */
	private String trialTimeLeftFormat(double trialTimeLeftInMillis) {
		int digits = 2;
		String format = String.format("%%0%dd", digits);
		long trialTimeLeftInSeconds = (long) trialTimeLeftInMillis / 1000;
		String seconds = String.format(format, trialTimeLeftInSeconds % 60);
		String minutes = String.format(format,
				(trialTimeLeftInSeconds % 3600) / 60);
		String hours = String
				.format(format, trialTimeLeftInSeconds / 3600);
		String str = hours + "h" + minutes + "min" + seconds + "s";
		return str;
	}

	public void resetTrial() {
		context.deleteFile(this.filePath + this.fileName);
	}

	private boolean fileExist() {
		File f = new File(this.filePath + this.fileName);
		return f.exists();
	}

	private void checkPath() {
		File f = new File(this.filePath);
		if (!f.exists()) {
			// mkdir creates only the last directory in the path, so the parent must already exist.
			f.mkdir();
		}
	}

	/**
	 * Returns false, so the trial and promotion checks always apply.
	 */
	public boolean isOfficial() {
		return false;
	}

	private void writeFile(String trialTime) {
		FileWriter trialBuffer = null;
		try {
			// If the file cannot be written, the timestamp is handed to OptionsManager instead.
			trialBuffer = new FileWriter(filePath + fileName);
			trialBuffer.write(trialTime);
			trialBuffer.flush();
			trialBuffer.close();
		} catch (Exception e) {
			try {
				writeSharedPreferences(trialTime);
				if (trialBuffer != null) {
					trialBuffer.close();
				}
			} catch (Exception e1) {
			}
		}
	}

	private String ReadFile() {
		BufferedInputStream buffer = null;
		String result = null;
		byte[] fileBytes;
		// The buffer is sized from the file length and filled with a single read.
		fileBytes = new byte[(int) new File(this.filePath + this.fileName)
				.length()];
		try {

			buffer = new BufferedInputStream(new FileInputStream(
					this.filePath + this.fileName));
			buffer.read(fileBytes);
			result = new String(fileBytes);
		} catch (Exception e) {
			// On any read failure the result becomes the OptionsManager trial value, or stays null
			// if that lookup also throws.
			try {
				result = readSharedPreferences();
				buffer.close();
			} catch (Exception e1) {
			}
		}
		return result;
	}

	public void closeApplication() {
		context.finish();
	}

	private void writeSharedPreferences(String trialTime) {
		// Saves only when the stored trial value equals "0", so any other stored value is left
		// unchanged.
		if ("0".equals(OptionsManager.getInstance().getTrial(context))) {
			OptionsManager.getInstance().saveTrial(trialTime, context);
		}

	}

	private String readSharedPreferences() {
		return OptionsManager.getInstance().getTrial(context);
	}
}
