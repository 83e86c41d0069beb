/*
 * Serves as the loader of the Lua parse plugin and as the TaskDispatcher handed to every plugin
 * class. Loading builds a module holding init, enableLocalDatastore and each class's table under
 * its name. init wraps the state's converter in a CustomConverter and, once per process,
 * configures Parse and may set up Facebook login. Lifecycle callbacks reinstall or drop the
 * converter and forward activity results to the Parse Facebook utilities.
 */
package plugin.parse;

import android.content.Context;
import android.content.Intent;

import br.com.draderex.tpnlibrary.TPNActivityListener;
import br.com.draderex.tpnlibrary.TPNEnvironment;
import br.com.draderex.tpnlibrary.TPNRuntime;
import br.com.draderex.tpnlibrary.TPNRuntimeTask;

import com.facebook.FacebookSdk;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;

public class LuaLoader implements JavaFunction, TPNActivityListener, TaskDispatcher {
   /**
    * Static, so Parse setup happens once for all LuaLoader instances; only initialize sets it.
    */
   private static boolean pluginInitialized = false;

   private class InitFunction implements NamedJavaFunction {
      @Override
      public String getName() {
         return "init";
      }

      @Override
      public int invoke(LuaState L) {
         // Reference comparison: a new converter is made only when the state's current one is not
         // the instance held here, such as after onStop clears it.
         if (L.getConverter() != customConverter) {
            customConverter = new CustomConverter(LuaLoader.this, L.getConverter());
            L.setConverter(customConverter);
         }
         if (!pluginInitialized) {
            Context context = TPNEnvironment.getActivity().getApplicationContext();
            initialize(context, L.checkString(1), L.checkString(2), L.checkString(3));
            // An explicit false as fourth argument skips the Facebook setup
            if (!L.isNone(4) && !L.toBoolean(4))
               facebookInitialized = true;
            if (!facebookInitialized) {
               ParseFacebookUtils.initialize(context, FacebookSdk.getCallbackRequestCodeOffset());
               facebookInitialized = true;
            }
         }
         return 0;
      }
   }

   private class EnableLocalDatastoreFunction implements NamedJavaFunction {
      @Override
      public String getName() {
         return "enableLocalDatastore";
      }

      @Override
      public int invoke(LuaState L) {
         return 0;
      }
   }

   private CustomConverter customConverter;
   private Util util;
   private PluginClass[] classes;
   /**
    * Per instance, unlike pluginInitialized; set after the Facebook setup or when the fourth
    * argument opts out.
    */
   private boolean facebookInitialized = false;

   public LuaLoader() {
      TPNEnvironment.registerActivityListeners(this);
      // Each class gets this loader as its TaskDispatcher; the array order is the order their
      // tables are added to the module.
      classes = new PluginClass[] { 
            new ACLClass(this),
            new AnalyticsClass(this),
            new CloudClass(this),
            new FileClass(this),
            new InstallationClass(this),
            new ObjectClass(this),
            new PushNotificationClass(this),
            new QueryClass(this),
            new RoleClass(this),
            new SessionClass(this),
            new UserClass(this),
            new AnonymousUtilsClass(this),
            new FacebookUtilsClass(this)
      };
      util = new Util();
   }

   public static void initialize(Context context, String applicationId, String clientKey, String serverUrl) {
         Parse.initialize(new Parse.Configuration.Builder( context)
               .applicationId(applicationId)
               .clientKey(clientKey)
               .server(serverUrl + "/")
               .build()
         );
      Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);
      pluginInitialized = true;
   }

   public static boolean isInitialized() {
      return pluginInitialized;
   }

   @Override
   public int invoke(LuaState L) {
      NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] { new InitFunction(), new EnableLocalDatastoreFunction() };
      String libName = L.toString( 1 );
      // register leaves the module table on the stack; each PushClass must leave exactly one value
      // above it so setField(-2) stores it under the class name, and the module is the single
      // result returned.
      L.register(libName, luaFunctions);

      for (PluginClass pc : classes) {
         pc.PushClass(L);
         L.setField(-2, pc.getName());
      }

      return 1;
   }

   @Override
   public void onCreate() {
      // Queued as a runtime task because the swap needs the runtime's LuaState.
      TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
         @Override
         public void executeUsing(TPNRuntime runtime) {
            LuaState L = runtime.getLuaState();
            if (L.getConverter() != customConverter)
            {
               customConverter = new CustomConverter(LuaLoader.this, L.getConverter());
               L.setConverter(customConverter);
            }
         }
      });
   }

   @Override
   public void onStart() { 
      TPNEnvironment.dispatchTask(new TPNRuntimeTask() {
         @Override
         public void executeUsing(TPNRuntime runtime) {
            LuaState L = runtime.getLuaState();
            if (L.getConverter() != customConverter)
            {
               customConverter = new CustomConverter(LuaLoader.this, L.getConverter());
               L.setConverter(customConverter);
            }
         }
      });
   }

   @Override
   public void onResume() { }

   @Override
   public void onPause() { }

   @Override
   public void onStop() { 
      // Clearing the reference makes the next onStart or init install a new CustomConverter.
      customConverter = null;
   }

   @Override
   public void onDestroy() { 
      customConverter = null;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void dispatchTask(TPNRuntimeTask task) {
      TPNEnvironment.dispatchTask(task);
   }

   @Override
   public Util getUtil() {
      return util;
   }
}
