/*
 * Holds static request configuration shared across the process: a packet id string, the last init
 * answer, and a table from numeric packet codes to server URLs. Each code constant is a
 * two-element array whose first element is the code string. initPacketIds parses that string into
 * an int key and stores the init, business, report, bill or push URL for it. setAppConfig or
 * setPushConfig must run before getPacketById is useful, because the table is empty until then and
 * unknown ids give an empty string. A separate pair of methods reads and writes an AES-encoded
 * text cache in a fixed file on external storage.
 */
package com.dallerio.app.api;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import cn.mibetia.util.FileUtils;
import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.common.AssetReader;
import com.dallerio.app.model.BaseInitConfig;
import com.dallerio.app.model.PushConfig;

import java.io.File;

public class PacketConfig {
	/**
	 * Starts empty and changes only through setPacketId; readPacketIdFile never writes it.
	 */
	private static String packetId = "";

	/**
	 * Returns the asset text without storing it; a caller must pass the result to setPacketId
	 * before getPacketId can return it.
	 */
	public static String readPacketIdFile(Context context) {
		return AssetReader.readAssetText(context, "yt_packetid.txt");
	}

	public static String getPacketId() {
		return packetId;
	}

	public static void setPacketId(String packetId) {
		PacketConfig.packetId = packetId;
	}

	/**
	 * Reads the file in the external storage root that saveEncryptedCache writes. An empty or
	 * missing file gives an empty string, and text that fails to decode comes back exactly as
	 * read.
	 */
	public static String loadEncryptedCache() {
		String content = FileUtils.readText(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "android_2dfa9d3784.db");

		if (!StringUtils.isEmpty(content)) {
			try {
				// Uses the same algorithm and key string as saveEncryptedCache; changing one
				// without the other makes every later load fall back to the raw text.
				content = CryptoFacade.decode(Algorithm.AES, content, "AES_KEY_16_BYTES");
			} catch (Exception ex) {
				// keep the raw content when decoding fails
			}
			return content;
		}

		return "";
	}

	public static void saveEncryptedCache(String content) {
		// Null or empty content writes nothing, so the file keeps whatever it held before instead
		// of being cleared.
		if (content == null || content.length() == 0) {
			return;
		}

		try {
			content = CryptoFacade.encode(Algorithm.AES, content, "AES_KEY_16_BYTES");
		} catch (Exception ex) {
			// store the plain content when encoding fails
		}

		// Same path as loadEncryptedCache, so the file name must stay in step between the two
		// methods.
		FileUtils.writeText(content, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "android_2dfa9d3784.db");
	}

	/**
	 * The init server's URL: the system property gamebox.init.url when set (a test or the start run
	 * points it at the local stand-in server), else the app's own init URL.
	 */
	public static String getInitUrl() {
		// The property is read on every call, so a value set after start-up changes the init
		// entries on the next initPacketIds run.
		return System.getProperty("gamebox.init.url", "http://appinit.server.example/app");
	}

	/**
	 * Last init answer; null until setAppConfig or setPushConfig runs, so getAppConfig callers
	 * must allow for null.
	 */
	private static BaseInitConfig appConfig;

	/**
	 * Keeps the init answer and maps every packet code to the server URLs it names.
	 */
	public static void setAppConfig(BaseInitConfig config) {
		// The config is stored before mapping; a null config is stored too, but the table is left
		// unchanged because initPacketIds returns early.
		appConfig = config;
		initPacketIds(config);
	}

	/**
	 * Returns the config from the latest setAppConfig, or else the first push config stored while
	 * none was held.
	 */
	public static BaseInitConfig getAppConfig() {
		return appConfig;
	}

	/**
	 * The secondary init answer: its URLs replace the mapping; it stands as the config until a
	 * primary init answer comes.
	 */
	public static void setPushConfig(PushConfig pushConfig) {
		// Only fills an empty slot: once any config is held, later push answers never replace it,
		// though their URLs still overwrite the table.
		if (appConfig == null) {
			appConfig = pushConfig;
		}
		initPacketIds(pushConfig);
	}

	public static final Integer typeOne = 1;
	public static final Integer typeTwo = 2;
	public static final Integer typeThree = 3;
	public static final Integer typeFour = 4;
	public static final Integer typeFive = 5;

	/**
	 * Element 0 is the packet code as a string, which initPacketIds turns into the int key;
	 * element 1 is Boolean true.
	 */
	public static final Object[] code110001 = { "110001", true };
	public static final Object[] code110002 = { "110002", true };
	public static final Object[] code110003 = { "110003", true };
	public static final Object[] code110004 = { "110004", true };
	public static final Object[] code110005 = { "110005", true };
	public static final Object[] code110006 = { "110006", true };
	public static final Object[] code110007 = { "110007", true };
	public static final Object[] code110008 = { "110008", true };
	public static final Object[] code110009 = { "110009", true };
	public static final Object[] code110010 = { "110010", true };
	public static final Object[] code110011 = { "110011", true };
	public static final Object[] code110012 = { "110012", true };
	public static final Object[] code110013 = { "110013", true };
	public static final Object[] code110014 = { "110014", true };
	public static final Object[] code110015 = { "110015", true };
	public static final Object[] code110016 = { "110016", true };
	public static final Object[] code110017 = { "110017", true };
	public static final Object[] code110018 = { "110018", true };
	public static final Object[] code110019 = { "110019", true };
	public static final Object[] code110020 = { "110020", true };
	public static final Object[] code110021 = { "110021", true };
	public static final Object[] code110022 = { "110022", true };
	public static final Object[] code110023 = { "110023", true };
	public static final Object[] code110024 = { "110024", true };
	public static final Object[] code110025 = { "110025", true };
	public static final Object[] code110026 = { "110026", true };
	public static final Object[] code110027 = { "110027", true };
	public static final Object[] code110028 = { "110028", true };
	public static final Object[] code110029 = { "110029", true };
	public static final Object[] code110030 = { "110030", true };
	public static final Object[] code110031 = { "110031", true };
	public static final Object[] code110032 = { "110032", true };
	public static final Object[] code110033 = { "110033", true };
	public static final Object[] code110034 = { "110034", true };
	public static final Object[] code110035 = { "110035", true };
	public static final Object[] code110036 = { "110036", true };
	public static final Object[] code110037 = { "110037", true };
	public static final Object[] code110038 = { "110038", true };
	public static final Object[] code110039 = { "110039", true };
	public static final Object[] code110040 = { "110040", true };
	public static final Object[] code110041 = { "110041", true };
	public static final Object[] code110042 = { "110042", true };
	public static final Object[] code110043 = { "110043", true };
	public static final Object[] code110044 = { "110044", true };
	public static final Object[] code110045 = { "110045", true };

	/**
	 * The 2100xx block is declared out of numeric order and has no 210030; declaration order has
	 * no effect on the mapping.
	 */
	public static final Object[] code210010 = { "210010", true };
	public static final Object[] code210011 = { "210011", true };
	public static final Object[] code210001 = { "210001", true };
	public static final Object[] code210002 = { "210002", true };
	public static final Object[] code210003 = { "210003", true };
	public static final Object[] code210004 = { "210004", true };
	public static final Object[] code210005 = { "210005", true };
	public static final Object[] code210006 = { "210006", true };
	public static final Object[] code210007 = { "210007", true };
	public static final Object[] code210008 = { "210008", true };
	public static final Object[] code210009 = { "210009", true };
	public static final Object[] code210012 = { "210012", true };
	public static final Object[] code210013 = { "210013", true };
	public static final Object[] code210014 = { "210014", true };
	public static final Object[] code210015 = { "210015", true };
	public static final Object[] code210016 = { "210016", true };
	public static final Object[] code210017 = { "210017", true };
	public static final Object[] code210018 = { "210018", true };
	public static final Object[] code210019 = { "210019", true };
	public static final Object[] code210020 = { "210020", true };
	public static final Object[] code210021 = { "210021", true };
	public static final Object[] code210022 = { "210022", true };
	public static final Object[] code210023 = { "210023", true };
	public static final Object[] code210024 = { "210024", true };
	public static final Object[] code210025 = { "210025", true };
	public static final Object[] code210026 = { "210026", true };
	public static final Object[] code210027 = { "210027", true };
	public static final Object[] code210028 = { "210028", true };
	public static final Object[] code210029 = { "210029", true };
	public static final Object[] code210031 = { "210031", true };
	public static final Object[] code210032 = { "210032", true };
	public static final Object[] code210033 = { "210033", true };
	public static final Object[] code210034 = { "210034", true };
	public static final Object[] code300001 = { "300001", true };
	public static final Object[] code300002 = { "300002", true };
	public static final Object[] code300003 = { "300003", true };
	public static final Object[] code300004 = { "300004", true };
	public static final Object[] code300005 = { "300005", true };
	public static final Object[] code300006 = { "300006", true };
	public static final Object[] code300007 = { "300007", true };
	public static final Object[] code300008 = { "300008", true };
	public static final Object[] code300009 = { "300009", true };
	public static final Object[] code300010 = { "300010", true };
	public static final Object[] code300011 = { "300011", true };
	public static final Object[] code300012 = { "300012", true };
	public static final Object[] code300013 = { "300013", true };
	public static final Object[] code300014 = { "300014", true };
	public static final Object[] code300015 = { "300015", true };
	public static final Object[] code300016 = { "300016", true };
	public static final Object[] code300017 = { "300017", true };
	public static final Object[] code300018 = { "300018", true };
	public static final Object[] code300019 = { "300019", true };

	// Names some callers give to the codes above.
	public static final Object[] GAME_LIST = code110005;
	/**
	 * Each alias is the same array instance as the code it names, so GIFT_PACK_LIST == code110028
	 * and both resolve to one table entry.
	 */
	public static final Object[] GIFT_PACK_LIST = code110028;
	public static final Object[] GIFTPACK_INFO = code110008;
	public static final Object[] GIFTPACK_RECEIVE = code110009;
	public static final Object[] HOT_SEARCH_WORDS = code110004;
	public static final Object[] CHANGE_PASSWORD = code210004;
	public static final Object[] SHARE_TYPE_LIST = code110038;
	public static final Object[] SHARE_RESULT_UPLOAD = code110039;

	/**
	 * Maps each packet id to its server url.
	 * 
	 * @param config the config
	 */
	public static void initPacketIds(BaseInitConfig config) {
		// A null config leaves every existing entry in place; nothing is cleared, including the
		// two init URL entries.
		if (config == null) {
			return;
		}

		// Codes 110001 and 110045 always map to getInitUrl, never to a URL from the config. Each
		// line parses the string into its key, so "110001" becomes 110001, which fits easily in an
		// int.
		putPacketById(Integer.parseInt((String) code110001[0]), getInitUrl());
		putPacketById(Integer.parseInt((String) code110045[0]), getInitUrl());

		// 业务请求打包id
		putPacketById(Integer.parseInt((String) code110002[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110003[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110004[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110005[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110006[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110007[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110008[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110009[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110016[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110017[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110018[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110020[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110021[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110022[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110024[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110026[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110027[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110028[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110029[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110030[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210010[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210011[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210001[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210002[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210003[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210004[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210005[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210006[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210007[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210008[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210009[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210012[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210013[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210014[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110032[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110033[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110034[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110035[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110036[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210021[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210022[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210023[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210024[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210025[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210026[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210027[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110038[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210031[0]), config.getBusinessUrl());

		// These entries use the business URL like the group above, so they change together with
		// it.
		putPacketById(Integer.parseInt((String) code210028[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210029[0]), config.getBusinessUrl());

		putPacketById(Integer.parseInt((String) code210032[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210033[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code210034[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110040[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110041[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110042[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code110043[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300001[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300002[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300003[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300006[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300007[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300008[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300009[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300010[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300011[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300012[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300013[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300014[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300015[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300016[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300017[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300018[0]), config.getBusinessUrl());
		putPacketById(Integer.parseInt((String) code300019[0]), config.getBusinessUrl());

		// 报表请求打包id
		putPacketById(Integer.parseInt((String) code110011[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110012[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110013[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110014[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110019[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110023[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110025[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110031[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110039[0]), config.getReportUrl());
		putPacketById(Integer.parseInt((String) code110044[0]), config.getReportUrl());

		// 充值请求打包id
		putPacketById(Integer.parseInt((String) code210015[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code210016[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code210017[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code210018[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code210019[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code210020[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code300004[0]), config.getBillUrl());
		putPacketById(Integer.parseInt((String) code300005[0]), config.getBillUrl());

		// 推送请求打包id
		putPacketById(Integer.parseInt((String) code110010[0]), config.getPushUrl());
		putPacketById(Integer.parseInt((String) code110037[0]), config.getPushUrl());

		// 110015 is set last and apart from the others, but it still maps to the business URL.
		putPacketById(Integer.parseInt((String) code110015[0]), config.getBusinessUrl());
	}

	/**
	 * Int-keyed table from packet code to URL, shared by all callers. A later put for the same id
	 * replaces the earlier URL, which is how a push config's URLs override those of an app config.
	 */
	private static SparseArray<String> packetIdMap = new SparseArray<String>();

	/**
	 * Returns an empty string for an id never put, such as any code asked for before setAppConfig
	 * or setPushConfig has run.
	 */
	public static String getPacketById(int id) {
		return packetIdMap.get(id, "");
	}

	/**
	 * Public, so a single entry can be set outside initPacketIds; the next initPacketIds call
	 * overwrites it when the id is one of the mapped codes.
	 */
	public static void putPacketById(int id, String url) {
		packetIdMap.put(id, url);
	}
}
