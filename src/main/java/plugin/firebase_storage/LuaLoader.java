/*
 * Gives Lua save, load and delete operations on Firebase Storage objects addressed by a path under
 * the app's default bucket. init builds the bucket root reference from the FirebaseApp options,
 * and the other three functions resolve their path against it, so init must run first. Each
 * operation returns nothing at once and later reports through the Lua callback passed as its last
 * argument, via a task dispatched to the Lua runtime.
 */
package plugin.firebase_storage;

import android.support.annotation.NonNull;

import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaValueProxy;
import com.naef.jnlua.NamedJavaFunction;

@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction
{
	/**
	 * Obtained when the loader is constructed, so the default FirebaseApp must already exist at
	 * that point.
	 */
	private FirebaseStorage storage = FirebaseStorage.getInstance();
	/**
	 * Root reference of the bucket; null until init runs.
	 */
	private StorageReference storageRef;

	@Override
	public int invoke(LuaState L)
	{
		String libName = L.toString(1);
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
		{
			new initFunction(),
			new saveFunction(),
			new loadFunction(),
			new deleteFunction(),
		};
		L.register(libName, luaFunctions);
		return 1;
	}

	/**
	 * The three luaCallback overloads share one pattern: the Lua call is wrapped in a task for
	 * TPNEnvironment so it runs on the Lua runtime, and the callback gets the success flag as its
	 * first argument. This overload passes only that flag, as after a successful save or delete.
	 */
	private void luaCallback(final LuaValueProxy callback, final boolean success)
	{
		TPNEnvironment.dispatchTask(new TPNRuntimeTask()
		{
			@Override
			public void executeUsing(TPNRuntime runtime)
			{
				LuaState L = runtime.getLuaState();
				callback.pushValue(L);
				L.pushBoolean(success);
				L.call(1, 0);
			}
		});
	}

	/**
	 * Adds the downloaded bytes as a Lua string after the flag; used by load.
	 */
	private void luaCallback(final LuaValueProxy callback, final boolean success, final byte[] bytes)
	{
		TPNEnvironment.dispatchTask(new TPNRuntimeTask()
		{
			@Override
			public void executeUsing(TPNRuntime runtime)
			{
				LuaState L = runtime.getLuaState();
				callback.pushValue(L);
				L.pushBoolean(success);
				L.pushBytes(bytes);
				L.call(2, 0);
			}
		});
	}

	/**
	 * Adds an error message after the flag; used only by OnOperationFailureListener.
	 */
	private void luaCallback(final LuaValueProxy callback, final boolean success, final String error)
	{
		TPNEnvironment.dispatchTask(new TPNRuntimeTask()
		{
			@Override
			public void executeUsing(TPNRuntime runtime)
			{
				LuaState L = runtime.getLuaState();
				callback.pushValue(L);
				L.pushBoolean(success);
				L.pushString(error);
				L.call(2, 0);
			}
		});
	}


	/**
	 * Shared failure handler that turns any failed task into a callback of false plus the
	 * exception's message.
	 */
	private class OnOperationFailureListener implements OnFailureListener
	{
		LuaValueProxy callback;

		OnOperationFailureListener(LuaValueProxy callback)
		{
			this.callback = callback;
		}

		@Override
		public void onFailure(@NonNull Exception e)
		{
			luaCallback(callback, false, e.getLocalizedMessage());
		}
	}


	private class initFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "init";
		}

		@Override
		public int invoke(LuaState L)
		{
			FirebaseApp app = FirebaseApp.getInstance();
			FirebaseOptions options = app.getOptions();
			String bucket = options.getStorageBucket();
			storageRef = storage.getReferenceFromUrl("gs://" + bucket);
			return 0;
		}
	}

	private class saveFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "save";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Arguments are the object path, the data as a Lua string and the callback; a path
			// such as saves/slot1 is resolved relative to the bucket root.
			String path = L.checkString(1);
			byte[] gamesave = L.checkBytes(2);
			// The proxy keeps the callback reachable so it can be called after this function has
			// returned.
			final LuaValueProxy callback = L.getProxy(3);
			final StorageReference saveRef = storageRef.child(path);

			UploadTask uploadTask = saveRef.putBytes(gamesave);

			// Only one of these two listeners fires for a given upload.
			uploadTask
				.addOnFailureListener(new OnOperationFailureListener(callback))
				.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>()
				{
					@Override
					public void onSuccess(UploadTask.TaskSnapshot taskSnapshot)
					{
						luaCallback(callback, true);
					}
				});
			return 0;
		}
	}


	private class loadFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "load";
		}

		@Override
		public int invoke(LuaState L)
		{
			String path = L.checkString(1);
			final LuaValueProxy callback = L.getProxy(2);
			final StorageReference pathReference = storageRef.child(path);
			// Load takes two requests: the metadata gives the object's size, which then caps
			// getBytes; a failure in either step reports false with the message.
			pathReference
				.getMetadata()
				.addOnSuccessListener(new OnSuccessListener<StorageMetadata>()
				{
					@Override
					public void onSuccess(StorageMetadata storageMetadata)
					{
						// download limit is the stored object's size
						long MAXIMUM_DOWNLOAD_SIZE = storageMetadata.getSizeBytes();
						// A 2048-byte object gives a limit of 2048, which admits exactly its full
						// content.
						pathReference
							.getBytes(MAXIMUM_DOWNLOAD_SIZE)
							.addOnSuccessListener(new OnSuccessListener<byte[]>()
							{
								@Override
								public void onSuccess(byte[] bytes)
								{
									luaCallback(callback, true, bytes);
								}
							})
							.addOnFailureListener(new OnOperationFailureListener(callback));
					}
				})
				.addOnFailureListener(new OnOperationFailureListener(callback));
			return 0;
		}
	}

	private class deleteFunction implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "delete";
		}

		@Override
		public int invoke(LuaState L)
		{
			String path = L.checkString(1);
			final LuaValueProxy callback = L.getProxy(2);
			final StorageReference deleteRef = storageRef.child(path);
			// If no object exists at the path, the delete fails and Lua receives false with the
			// SDK's message.
			deleteRef
				.delete()
				.addOnSuccessListener(new OnSuccessListener<Void>()
				{
					@Override
					public void onSuccess(Void aVoid)
					{
						luaCallback(callback, true);
					}
				})
				.addOnFailureListener(new OnOperationFailureListener(callback));
			return 0;
		}
	}
}
