// Stand-in for the LÖVE engine's org.love2d.android.GameActivity (the engine is not rebuilt here): an
// Activity with a plain content view that owns the Lua state, hands it and its lifecycle, activity
// results and permission results to the TPN library, provides the engine's Runtime object and runs
// main.lua from the game folder that its launch Intent names in the extra "game".
package org.love2d.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameActivity extends Activity {
	public static final String EXTRA_GAME = "game";

	private static final String RUNTIME = "Runtime = { listeners = {} }\n"
			+ "function Runtime:addEventListener(name, listener)\n"
			+ "  self.listeners[name] = self.listeners[name] or {}\n"
			+ "  table.insert(self.listeners[name], listener)\n"
			+ "end\n"
			+ "function Runtime:dispatchEvent(event)\n"
			+ "  for _, listener in ipairs(self.listeners[event.name] or {}) do listener(event) end\n"
			+ "end\n";

	private FrameLayout contentView;
	private LuaState luaState;

	public FrameLayout getContentView() {
		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new FrameLayout(this);
		setContentView(contentView);

		luaState = new LuaState();
		TPNEnvironment.attach(this, luaState);
		File game = new File(getIntent().getStringExtra(EXTRA_GAME));
		luaState.getGlobal("package");
		luaState.pushString(game.getAbsolutePath() + "/?.lua");
		luaState.setField(-2, "path");
		luaState.pop(1);
		run(new ByteArrayInputStream(RUNTIME.getBytes()), "Runtime");
		try {
			run(new FileInputStream(new File(game, "main.lua")), "main.lua");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		TPNEnvironment.onCreate();
	}

	private void run(InputStream chunk, String name) {
		try {
			luaState.load(chunk, name);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		luaState.call(0, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TPNEnvironment.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TPNEnvironment.onResume();
	}

	@Override
	protected void onPause() {
		TPNEnvironment.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		TPNEnvironment.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		TPNEnvironment.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TPNEnvironment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		TPNEnvironment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
