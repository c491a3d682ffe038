/*
 * Loads a configuration document found by a subject string and copies each item on it into a map
 * from item name to item text. The constructor only stores the subject. Each GetConfiguration call
 * looks the document up again and refills the same map instance. An empty subject or a missing
 * document is logged and returns the map unchanged, while a document with no items returns it just
 * cleared.
 */
package com.garroto.riva.insight.internal.Global;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.Item;

public class ClsRivaConfiguration {

	private String _subjectCurrent;
	private Map<String, String> _keyValuePair = new HashMap<String, String>();

	public ClsRivaConfiguration(String subjectCurrent) {
		_subjectCurrent = subjectCurrent;
	}

	public Map<String, String> GetConfiguration() {
		if (_subjectCurrent == null || _subjectCurrent.isEmpty()) {
			RivaGlobal.LogMessage("ClsProperties.GetConfiguration() Mail subject empty");
			return _keyValuePair;
		}

		Document doc = RivaGlobal.GetRivaConfiguration(_subjectCurrent);
		if (doc == null) {
			RivaGlobal.LogMessage("ClsProperties.GetConfiguration() Document object is null");
			return _keyValuePair;
		}

		String fieldName = null;
		String fieldValue = null;
		try {
			_keyValuePair.clear();
			Vector items = doc.getItems();
			if (items == null || items.isEmpty()) {
				RivaGlobal.LogMessage("ClsProperties.GetConfiguration() Properties not found");
				return _keyValuePair;
			}
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Item item = (Item) iterator.next();
				fieldName = item.getName();
				fieldValue = item.getValueString();
				// Items sharing a name keep the value read last, since put replaces the earlier
				// entry.
				_keyValuePair.put(item.getName(), item.getValueString());
				RivaGlobal.LogMessage(String.format("ClsRivaConfiguration.GetConfiguration Property Name=%s Property Value=%s", fieldName, fieldValue));
			}
		} catch (Exception ex) {
			RivaGlobal.LogMessage("ClsProperties.GetConfiguration():" + ex.getMessage());
		}
		return _keyValuePair;
	}

}
