package br.com.draderex.tpnads;

import android.content.Intent;
import android.os.Bundle;

import br.com.draderex.tpnlibrary.CallbackFunction;
import br.com.draderex.tpnlibrary.LuaReference;
import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

/**
 * Base for an ad network loaded as a Lua module; invoking it registers the shared functions and
 * the wrapper functions.
 */
public abstract class TPNAdNetwork implements JavaFunction, TPNActivityListener {
	public static final int 		BANNER_AD_WIDTH = 320;
	public static final int 		BANNER_AD_HEIGHT = 50;
	public static final int 		LARGE_TABLET_BANNER_WIDTH = 728;
	public static final int 		LARGE_TABLET_BANNER_HEIGHT = 90;
	public static final int 		SMALL_TABLET_BANNER_WIDTH = 480;
	public static final int 		SMALL_TABLET_BANNER_HEIGHT = 60;
	public static final String 		LARGE_TABLET_BANNER = "largeBanner";
	public static final String 		SMALL_TABLET_BANNER = "smallBanner";

	/**
	 * Rebuilt on each getLuaMethods call; subclasses fill it in addWrappers.
	 */
	protected ArrayList<WrapperBase> wrappers;

	private CallbackFunction 		blockInterfaceCallback;
	private LuaReference 			videoStartedCallback, videoEndedCallback;

	public TPNAdNetwork() {
		blockInterfaceCallback = new CallbackFunction("registerBlockInterface");
		videoStartedCallback = new LuaReference();
		videoEndedCallback = new LuaReference();
	}

	@Override
	public void onCreate() {
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		discardReferences();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void backKeyPressed() {
	}

	protected void notifyBlockInterface() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				blockInterfaceCallback.callFunction(runtime);
			}
		});
	}

	protected void notifyVideoStarted() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				// Skipped until registerVideoCallbacks has stored a function; called with no
				// arguments and no results.
				if (videoStartedCallback.valid()) {
					LuaState L = runtime.getLuaState();
					videoStartedCallback.get(L);
					L.call(0, 0);
				}
			}
		});
	}

	protected void notifyVideoEnded() {
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				if (videoEndedCallback.valid()) {
					LuaState L = runtime.getLuaState();
					videoEndedCallback.get(L);
					L.call(0, 0);
				}
			}
		});
	}

	protected void discardReferences() {
		blockInterfaceCallback.discard();
		videoStartedCallback.discard();
		videoEndedCallback.discard();

		for (WrapperBase wrapper : wrappers) {
			wrapper.discardReferences();
		}
	}

	public int invoke(LuaState L) {
		// The first argument is the module name the functions are registered under.
		String name = L.checkString(1);

		ArrayList<NamedJavaFunction> luaMethods = getLuaMethods();

		NamedJavaFunction[] functions = new NamedJavaFunction[luaMethods.size()];

		functions = luaMethods.toArray(functions);

		L.register(name, functions);

		// One result: the module table that register leaves on the stack.
		return 1;
	}

	protected ArrayList<NamedJavaFunction> getLuaMethods() {
		ArrayList<NamedJavaFunction> luaFunctions = new ArrayList<NamedJavaFunction>();
		luaFunctions.add(new initFunction());
		luaFunctions.add(blockInterfaceCallback);
		luaFunctions.add(new registerVideoCallbacksFunction());
		luaFunctions.add(new backKeyPressedFunction());

		// addWrappers runs after the base functions are listed, so wrapper functions always follow
		// them.
		wrappers = new ArrayList<WrapperBase>();
		addWrappers();

		for (WrapperBase wrapper : wrappers) {
			wrapper.addFunctions(luaFunctions);
		}

		return luaFunctions;
	}

	protected abstract void addWrappers();

	protected abstract void init(Bundle settings);

	private class backKeyPressedFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			backKeyPressed();
			return 0;
		}

		public String getName() {
			return "backKeyPressed";
		}
	}

	private class registerVideoCallbacksFunction implements NamedJavaFunction {
		@Override
		public int invoke(LuaState luaState) {
			// Trims or pads the stack to exactly two slots, so the saves below see the two
			// functions on top.
			luaState.setTop(2);

			luaState.checkType(1, LuaType.FUNCTION);
			luaState.checkType(2, LuaType.FUNCTION);

			// save pops the top value, so the second argument must be saved first.
			videoEndedCallback.save(luaState); // pop video ended callback
			videoStartedCallback.save(luaState); // pop video started callback

			return 0;
		}

		public String getName() {
			return "registerVideoCallbacks";
		}
	}

	private class initFunction implements NamedJavaFunction {
		public int invoke(LuaState L) {
			L.checkType(1, LuaType.TABLE);

			Bundle settings = new Bundle();
			L.pushNil();
			// Keys sit at -2 and values at -1; popping only the value keeps the key for the next
			// step.
			while (L.next(1)) {
				switch (L.type(-1)) {
				case NUMBER:
					settings.putDouble(L.checkString(-2), L.checkNumber(-1));
					break;
				case STRING:
					settings.putString(L.checkString(-2), L.checkString(-1));
					break;
				// Any other value type aborts before listeners are registered or init runs.
				default:
					throw new UnsupportedOperationException(
							"AdNetwork: init values must be string or number");
				}
				L.pop(1);
			}

			TPNEnvironment.registerActivityListeners(TPNAdNetwork.this);
			init(settings);

			return 0;
		}

		public String getName() {
			return "init";
		}
	}
}
