// Stand-in for Unity's player activity, the host that loads this project's activity. Unity is not
// rebuilt here: this is a plain Activity so that the project's code runs.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This stub's onCreate only runs Activity.onCreate, unlike Unity's, which also creates and
		// shows the Unity player view.
		super.onCreate(savedInstanceState);
	}
}
