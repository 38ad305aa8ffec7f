/*
 * Picks per-model tuning values for a phone model from the JSON text in Configure.decryptedStr and
 * falls back to fixed defaults. getParamBean parses that text as an array of objects, each holding
 * an id and a value object with string fields a to h (plus i when lv is "1"). It copies each entry
 * into a bean keyed by id and returns a bean once the model is found. Malformed JSON or no match
 * yields getDefaultParam().
 */
package cfca.mobile.keydevice;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParam {

	/**
	 * Builds a new bean on each call; e and f get fixed non-zero values, the other lettered fields
	 * "0", and id and i are not set here.
	 */
	public static ParamBean getDefaultParam() {
		ParamBean bean = new ParamBean();
		bean.setA("0");
		bean.setB("0");
		bean.setC("0");
		bean.setD("0");
		bean.setE("65482");
		bean.setF("65420");
		bean.setG("0");
		bean.setH("0");
		return bean;
	}

	public static String getMobileModel() {

		return Build.MODEL;
	}

	public static ParamBean getParamBean(String mobileModel) {

		// 传入Configure里面的解密后的字符到这里解析，动态取出里面的值
		String data = Configure.decryptedStr;

		// Only a null model returns the default here; an empty or "0" model goes on to the JSON
		// lookup.
		if (mobileModel == null && (("0".equals(mobileModel))
				|| mobileModel == null || "".equals(mobileModel))) {
			return getDefaultParam();
		}

		ParamBean bean = new ParamBean();
		try {
			JSONArray jsonArray = null;
			jsonArray = new JSONArray(data);

			int arrayLen = jsonArray.length();

			Map<String, ParamBean> maps = new HashMap<String, ParamBean>();

			for (int i = 0; i < arrayLen; i++) {

				JSONObject jsonObject = null;
				jsonObject = jsonArray.getJSONObject(i);

				// A missing key throws JSONException and a non-string value throws
				// ClassCastException; the catch below turns either into the default bean.
				String id = (String) jsonObject.get("id");

				JSONObject jsonObject2 = jsonObject.getJSONObject("value");

				String a = (String) jsonObject2.get("a");
				String b = (String) jsonObject2.get("b");
				String c = (String) jsonObject2.get("c");
				String d = (String) jsonObject2.get("d");
				String e = (String) jsonObject2.get("e");
				String f = (String) jsonObject2.get("f");
				String g = (String) jsonObject2.get("g");
				String h = (String) jsonObject2.get("h");

				bean.setId(id);
				bean.setA(a);
				bean.setB(b);
				bean.setC(c);
				bean.setD(d);
				bean.setE(e);
				bean.setF(f);
				bean.setG(g);
				bean.setH(h);

				// i is read only when lv is the string "1"; otherwise the id map is reset to hold
				// just the current entry.
				if (jsonObject2.has("lv") && "1".equals(jsonObject2.get("lv"))) {
					String i2 = (String) jsonObject2.get("i");
					bean.setI(i2);
					System.out.println("log" + bean);
				} else {
					maps = new HashMap<String, ParamBean>();
				}
				maps.put(id, bean);

				ParamBean beanNeed = maps.get(mobileModel);
				if (beanNeed != null) {
					return beanNeed;
				}
			}

		} catch (Exception excep) {
			System.out.println("The json data is illegal!");
			return getDefaultParam();
		}
		return getDefaultParam();
	}
}
