package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPNLibraryTest {
	@Test
	public void requireGivesThePluginTableAndFailsForAMissingPlugin() {
		Game.start("persistence = require 'plugin.tpnpersistence'");
		assertEquals("function", Game.eval("type(persistence.storeKey)"));
		assertSame(Boolean.TRUE, Game.eval("persistence == plugin.tpnpersistence"));
		LuaRuntimeException error = assertThrows(LuaRuntimeException.class, new org.junit.function.ThrowingRunnable() {
			public void run() {
				Game.eval("require 'plugin.nothere'");
			}
		});
		assertTrue(error.getMessage(), error.getMessage().contains("plugin.nothere.LuaLoader"));
	}

	@Test
	public void javaErrorsAndWrongArgumentsAreLuaErrors() {
		Game.start("persistence = require 'plugin.tpnpersistence'\n"
				+ "okArgument, argumentError = pcall(persistence.retrieveKey, {})\n"
				+ "okJava, javaError = pcall(persistence.storeKey, 'key')");
		assertEquals(false, Game.eval("okArgument"));
		assertEquals("bad argument #1 (string expected, got table)", Game.eval("argumentError"));
		assertEquals(false, Game.eval("okJava"));
		assertTrue((String) Game.eval("javaError"), ((String) Game.eval("javaError")).startsWith("java.lang.NullPointerException"));
	}

	@Test
	public void keptCallbacksAreCalledWithTheValuesOnTheLuaThread() throws Exception {
		Game.start("");
		final CallbackFunction callback = new CallbackFunction("registerCallback");
		final LuaReference reference = new LuaReference();
		final Thread[] threads = new Thread[2];
		final int[] stackGrowth = new int[1];
		TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
			public void executeUsing(TPNRuntime runtime) {
				LuaState L = runtime.getLuaState();
				L.register("callbacks", new NamedJavaFunction[] { callback });
				L.pop(1);
			}
		});
		Game.eval("callbacks.registerCallback(function(a, b, c) got = tostring(a) .. ',' .. b .. ',' .. c end)");
		Game.eval("(function() saved = function(a) kept = a end end)()");

		Thread thread = new Thread(new Runnable() {
			public void run() {
				TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
					public void executeUsing(TPNRuntime runtime) {
						threads[0] = Thread.currentThread();
						LuaState L = runtime.getLuaState();
						int top = L.getTop();
						callback.callFunction(runtime, true, 2, "three");
						stackGrowth[0] = L.getTop() - top;
						L.getGlobal("saved");
						reference.save(L);
					}
				});
				TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
					public void executeUsing(TPNRuntime runtime) {
						threads[1] = Thread.currentThread();
						LuaState L = runtime.getLuaState();
						reference.getAndRelease(L);
						L.pushString("from the reference");
						L.call(1, 0);
					}
				});
			}
		});
		thread.start();
		thread.join();
		Game.idle();

		assertEquals("true,2,three", Game.eval("got"));
		assertEquals(0, stackGrowth[0]);
		assertEquals("from the reference", Game.eval("kept"));
		assertSame(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		assertTrue(!reference.valid());
	}
}
