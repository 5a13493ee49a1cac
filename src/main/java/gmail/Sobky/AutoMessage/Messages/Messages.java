package gmail.Sobky.AutoMessage.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
      private static FileConfiguration Config;
      public static String nameOfPlugin = "";
      public static String noPermission = "";
      public static String wrongUsageCommand = "";
      public static String successfullyReloaded = "";
      public static String playerAdded = "";
      public static String playerRemoved = "";
      public static String playerIsAlreadyInADBlock = "";
      public static String playerIsnotInADBlock = "";
      public static String youWasAdded = "";
      public static String youWasRemoved = "";
      public static String pluginInfo = "";
      public static String versionInfo = "";
      public static String playerIsNotOnilne = "";

      public static void setMessages(String lang)
      {
            File language = new File("plugins/AutoMessage/lang/", lang + ".yml");
            if(language.exists())
            {
                  try {
                        final FileInputStream fileinputstream = new FileInputStream(language);
                        Config = new YamlConfiguration();
                        Config.load(new InputStreamReader(fileinputstream, Charset.forName("UTF-8")));
                  }
                  catch (final FileNotFoundException e) {
                        e.printStackTrace();
                  }
                  catch (final IOException e2) {
                        e2.printStackTrace();
                  }
                  catch (final InvalidConfigurationException e3) {
                        e3.printStackTrace();
                        // The strings loaded before are kept rather than set to null.
                        return;
                  }

                  nameOfPlugin = Config.getString("nameOfPlugin");
                  noPermission = Config.getString("noPermission");
                  wrongUsageCommand = Config.getString("wrongUsageCommand");
                  successfullyReloaded = Config.getString("successfullyReloaded");
                  playerAdded = Config.getString("playerAdded");
                  playerRemoved = Config.getString("playerRemoved");
                  playerIsAlreadyInADBlock = Config.getString("playerIsAlreadyInADBlock");
                  playerIsnotInADBlock = Config.getString("playerIsnotInADBlock");
                  youWasAdded = Config.getString("youWasAdded");
                  youWasRemoved = Config.getString("youWasRemoved");
                  pluginInfo = Config.getString("pluginInfo");
                  versionInfo = Config.getString("versionInfo");
                  playerIsNotOnilne = Config.getString("playerIsNotOnilne");
            }
      }
}
