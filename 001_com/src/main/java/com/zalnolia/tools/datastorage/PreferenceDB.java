/*
 * Keeps an in-memory table of named string records on top of one SharedPreferences file and adds a
 * numbered history scheme to it. init copies the file's entries into the table, while readValue,
 * readRmsRecord and readKeys look only at the table and readAndDestroy removes from it. Every
 * write that stores a value goes through RmsDatabase.save, which commits to the file and leaves
 * the table unchanged, whereas the history code renames and drops entries in the table only.
 * History entries are named base&index, and the history paths parse the text after the first & as
 * an int.
 */
package com.zalnolia.tools.datastorage;

import android.app.Activity;

import com.zalnolia.tools.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is a wrapper of RMS for LightPole use.
 * 
 */
public class PreferenceDB extends RmsDatabase {
	/*
	 * dictionary of RMS records
	 */
	private Hashtable recHash_ = new Hashtable();
	/**
	 * Initialize an empty PreferenceDB.
	 * 
	 * @param dbname
	 *            name of this new PreferenceDB.
	 */
	PreferenceDB(Activity app, String dbname) {
		super(app, dbname);
	}
	
	/**
	 * Save one record into RMS.
	 */
	private void saveOneRecord(RmsRecord record) throws Exception {
		// Encodes the name and then the value with writeUTF, each preceded by its two-byte length.
		// If encoding fails, for example on a value over 65535 encoded bytes, it logs and returns
		// without storing anything.
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);
		byte[] recordBytes;
		try {
			ds.writeUTF(record.name());
			ds.writeUTF(record.value());
			recordBytes = bs.toByteArray();
		} catch (Exception e) {
			Utils.printOutToConsole("Failed to write record " + record.name()
					+ " value " + record.value());
			Utils.LogD("LPC","PreferenceDB-saveOneRecord-ignored:" + e);
			return;
		} finally {
			try {
				ds.close();
			} catch (Exception e) {
				Utils.LogD("LPC","PreferenceDB-saveOneRecord-e1:" + e);
			}
			try {
				bs.close();
			} catch (Exception e) {
				Utils.LogD("LPC","PreferenceDB-saveOneRecord-e2:" + e);
			}
		}
		
		// The same string, decoded from those bytes with the platform default charset, becomes
		// both the key and the value, and commit writes it synchronously.
		store_.edit().putString(new String(recordBytes), new String(recordBytes)).commit();
		Utils.printOutToConsole("RMS saved " + record.name() + " "
				+ record.value());
	}

	/**
	 * Moves record name to the newest slot of its history: every key whose index is above name's
	 * index drops by one, and name becomes newName&(keys.length-1). With keys a&0, b&1, c&2 and
	 * name a&0, b and c become b&0 and c&1, and a becomes a&2. Each key must contain & followed by
	 * an int, or substring or parseInt throws, and a name without & changes nothing. Only the
	 * in-memory table is changed.
	 */
	private void sortHistory(String[] keys, String name, String newName) {
		int sepIndex = 0;
		if ((sepIndex=name.indexOf("&"))>=0) {
		  int maxIndex = Integer.parseInt(name.substring(sepIndex + 1));
		  for (int j = 0; j < keys.length; j++) {
		    int index = 0;
		    String fullName = keys[j];
		    RmsRecord record = readRmsRecord(fullName);
		    int keySepIndex = fullName.indexOf("&");
		    String baseName = fullName.substring(0, keySepIndex).trim();
		    index = Integer.parseInt(fullName.substring(keySepIndex + 1));
		    if (index > maxIndex) {
		      recHash_.remove(fullName);
		      // name_ is updated together with the table key so that name() keeps matching the key
		      // the record is stored under.
		      record.name_ = baseName.concat("&").concat(String.valueOf(index-1));
		      recHash_.put(baseName.concat("&").concat(String.valueOf(index-1)), record);
		    }
		  }
		  RmsRecord record = readRmsRecord(name);
		  recHash_.remove(name);
		  record.name_ = newName.concat("&").concat(String.valueOf(keys.length - 1));
		  recHash_.put(newName.concat("&").concat(String.valueOf(keys.length - 1)), record);
		}
	}

	/**
	 * Read all records from RMS.
	 */
	public void init() {
        // Entries already in the table are overwritten with the file's value, and entries absent
        // from the file stay. Any exception ends the load early and leaves the table partly
        // filled.
        try {
            Map records = store_.getAll();
            if (records != null) {
                records.size();
                Iterator entries = records.entrySet().iterator();
                if (entries != null) {
                    while (entries.hasNext()) {
                        Map.Entry thisEntry = (Map.Entry) entries.next();
                        String key = thisEntry.getKey().toString();
                        String val = thisEntry.getValue().toString();
                        Utils.printOutToConsole("key :" + "    " + key + "                value:"
                                + val);
                        RmsRecord record = (RmsRecord) recHash_.get(key);
                        if (record != null) {
                            record.setValue(val);
                            Utils.printOutToConsole("*** ERROR *** duplicate record: key "
                                    + key);
                        } else {
                            record = new RmsRecord(key, val);
                            recHash_.put(key, record);
                            Utils.printOutToConsole("get record: key " + key + " value "
                                    + val);
                        }
                    }
                }
            }
        } catch (Exception t) {
             Utils.LogD("LPC","PreferenceDB-init-ex:"+ t.toString());
        }
    }
	

	public String readAndDestroy(String name) {
		RmsRecord record = (RmsRecord) recHash_.get(name);
		if (record == null) {
			return null;
		}
		recHash_.remove(name);
		return record.value();
	}
	
	/**
	 * Returns a snapshot of the table's keys in Hashtable order, not index order; the history
	 * loops iterate these snapshots, so they can remove and re-add entries while looping.
	 */
	public String[] readKeys() {
		Enumeration e = recHash_.keys();
		Vector v = new Vector(2);
		while (e.hasMoreElements()) {
			v.addElement((String) e.nextElement());
		}
		String[] keys = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			keys[i] = (String) v.elementAt(i);
		}
		v.removeAllElements();
		return keys;
	}


	public RmsRecord readRmsRecord(String name) {
		return (RmsRecord) recHash_.get(name);
	}
	
	public String readValue(String name) {
		RmsRecord record = (RmsRecord) recHash_.get(name);
		if (record == null) {
			return null;
		}
		return record.value();
	}

	/**
	 * Save all records in this database to RMS.
	 */
	void save() {
		// deleteDB only removes the entry keyed by this store's name, so other entries stay in the
		// file before the records are written. An exception stops the loop and is dropped, which
		// leaves later records unwritten.
		try {
			deleteDB();
			Enumeration enu = recHash_.elements();
			while (enu.hasMoreElements()) {
				saveOneRecord((RmsRecord) enu.nextElement());
			}
		} catch (Exception e) {
			// ignore
		}
	}
	
	public void write(String name, String value) {
		save(name, value);
	}

	/**
	 * With isrename false this is the plain write. With isrename true the record is stored as
	 * name&index in a history of at most historysize entries, and the branch is chosen by
	 * comparing the table size with historysize. If any key already has base name, that entry is
	 * moved to the newest slot and value is not stored. When historysize is zero or negative,
	 * nothing happens.
	 */
	public void write(String name, String value,
			boolean isrename, int historysize) {
		if (isrename) {
			Utils.printOutToConsole("Add key: " + name + " value: " + value);

			String keys[];
			keys = readKeys();

			// There is room left, so the new entry takes the next index, which is the table size;
			// three entries with historysize 5 give name&3.
			if ((historysize > 0) && (recHash_.size() < historysize)) {

				for (int j = 0; j < keys.length; j++) {
					String key = keys[j];
					String baseName = "";

					int sepIndex = key.indexOf("&");
					if (sepIndex >= 0)
						baseName = key.substring(0, sepIndex);

					if (baseName.equals(name)) {
						sortHistory(keys, key, name);
						return;
					}
				}
				write(name.concat("&").concat(
						String.valueOf(recHash_.size())), value);

			} else if ((historysize > 0) && (recHash_.size() == historysize)) {

				// 先查询要存储的记录确实不存在
				for (int j = 0; j < keys.length; j++) {
					String key = keys[j];
					String baseName = "";

					int sepIndex = key.indexOf("&");
					if (sepIndex >= 0)
						baseName = key.substring(0, sepIndex);

					if (baseName.equals(name)) {
						sortHistory(keys, key, name);
						return;
					}
				}

				// The history is full, so the first key found with index 0 is removed, the rest
				// move down by one, and the new entry takes the last slot. With historysize 5 and
				// a&0 to e&4, adding f drops a, shifts b to e into &0 to &3, and writes f&4.
				for (int j = 0; j < keys.length; j++) {
					String key = keys[j];
					int index = 0;

					int sepIndex = key.indexOf("&");
					if (sepIndex >= 0) {
						// A suffix that is not a decimal int throws NumberFormatException out of
						// write.
						index = Integer.parseInt(key.substring(sepIndex + 1));
						if (index == 0) {
							recHash_.remove(key);
							break;
						}
					}
				}

				// 现在过滤剩下的keys
				String[] remainingKeys = readKeys();
				for (int i = 0; i < remainingKeys.length; i++) {
					String key = remainingKeys[i];
					int sepIndex = key.indexOf("&");
					if (sepIndex >= 0) {
						String suffix = key.substring(sepIndex + 1);
						String baseName = key.substring(0, sepIndex);
						int position = Integer.parseInt(suffix);
						if (position > 0) {
							position--;
							RmsRecord record = (RmsRecord) recHash_
									.get(key);
							recHash_.remove(key);
							record.name_ = baseName.concat("&").concat(
									String.valueOf(position));
							recHash_.put(baseName.concat("&").concat(
									String.valueOf(position)), record);
						}
					}
				}

				// The new entry reaches the file through save, while the shifts above exist only
				// in the table.
				write(name.concat("&").concat(
						String.valueOf(historysize - 1)), value);

				String[] newKeys = readKeys();
				for (int i = 0; i < newKeys.length; i++) {
					String key = newKeys[i];
					// record is never null here because each key comes from the table's own
					// snapshot.
					RmsRecord record = (RmsRecord) recHash_
							.get(key);
					Utils.printOutToConsole("Key: " + key
							+ " Value: " + record.value());
				}

			} else if ((historysize > 0) && (recHash_.size() > historysize)) {

				// The table is over the limit, so this removes the first key found for each index
				// from size-historysize-1 down to 0. With seven entries and historysize 5, k runs
				// 1 and then 0, dropping the entries with index 1 and 0 before name&4 is written.
				for (int k = recHash_.size() - historysize - 1; k >= 0; k--) {
					int found = 0;
					for (int j = 0; j < keys.length; j++) {
						String key = keys[j];

						int sepIndex = key.indexOf("&");
						// keys without "&" keep the index -1 and never match
						int index = sepIndex;
						if (sepIndex >= 0)
							index = Integer.parseInt(key.substring(sepIndex + 1));

						if (index == k) {
							recHash_.remove(key);
							found = 1;
							break;
						}
					}

				}

				write(name.concat("&").concat(
						String.valueOf(historysize - 1)), value);
			}
		} else {
			write(name, value);
		}
		return;
	}

	/**
	 * This exception is thrown when try to save two records in a PreferenceDB with the same key.
	 */
	class DupRecordException extends Exception {

		/**
		 * Create a new <code>DupRecordException</code>.
		 */
		public DupRecordException(String message) {
			super(message);
		}

	}

	/**
	 * This class represent an entry in a PreferenceDB.
	 */
	static class RmsRecord {
		/**
		 * Package-visible so the history code can rename a record; it is kept equal to the
		 * record's key in recHash_.
		 */
		String name_;

		private String value_;

		public RmsRecord(String name, String value) {
			name_ = name;
			value_ = value;
		}

		public String name() {
			return name_;
		}

		/**
		 * Used by init to refresh a record that is already in the table.
		 */
		public void setValue(String value) {
			value_ = value;
		}

		public String value() {
			return value_;
		}
	}
}
