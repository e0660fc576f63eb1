/*
 * Stand-in for the recorder SDK's player core (device client and video renderer), which is not
 * rebuilt here. It connects to nothing and renders nothing: it keeps each pane's state as the live
 * preview reads it (0 before any start, 1 after Player_Start, 2 after Player_Stop) and logs every
 * request with its values.
 */
package com.Player.Core;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public class MEPlayerCore {
	private static final String TAG = "MEPlayerCore";
	private int state = 0;

	public MEPlayerCore(Context context, int streamParserType) {
		Log.i(TAG, "created, stream parser type " + streamParserType);
	}

	public void InitParam(String address, int port, String userName, String password, int mediaStreamType) {
		Log.i(TAG, "InitParam " + address + ":" + port + " user " + userName + " stream type " + mediaStreamType);
	}

	public void SetCompanyIdentity(String companyId) {
		Log.i(TAG, "SetCompanyIdentity " + companyId);
	}

	public void Player_Start(int channel, ImageView view) {
		Log.i(TAG, "Player_Start channel " + channel);
		state = 1;
	}

	public void Player_Stop() {
		Log.i(TAG, "Player_Stop");
		state = 2;
	}

	public int GetPlayerState() {
		return state;
	}

	public void SetPtzEx(int command, int speed) {
		Log.i(TAG, "SetPtzEx command " + command + " speed " + speed);
	}

	public void SetSnapPicture(boolean snap) {
		Log.i(TAG, "SetSnapPicture " + snap);
	}
}
