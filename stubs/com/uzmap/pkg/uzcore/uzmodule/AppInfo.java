// Stand-in for the hybrid-app engine's app info: the features of the app's config.xml,
// <feature name="..."><param name="..." value="..."/></feature>.
package com.uzmap.pkg.uzcore.uzmodule;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppInfo {
	private final HashMap<String, String> values = new HashMap<>();

	public AppInfo(InputStream configXml) throws Exception {
		NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configXml)
				.getElementsByTagName("feature");
		for (int i = 0; i < features.getLength(); i++) {
			Element feature = (Element) features.item(i);
			NodeList params = feature.getElementsByTagName("param");
			for (int j = 0; j < params.getLength(); j++) {
				Element param = (Element) params.item(j);
				values.put(feature.getAttribute("name") + "/" + param.getAttribute("name"), param.getAttribute("value"));
			}
		}
	}

	/** The value of that feature's param, or null where the config has none. */
	public String getFeatureValue(String feature, String param) {
		return values.get(feature + "/" + param);
	}
}
