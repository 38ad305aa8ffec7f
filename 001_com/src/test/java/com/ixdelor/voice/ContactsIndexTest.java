package com.ixdelor.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.common.spellindex.contacts.ContactsIndexHandle;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.drarolor.framework.common.spellindex.contacts.IContactsSearch;
import com.drarolor.framework.common.spellindex.contacts.PhoneInfoEntity;
import com.drarolor.framework.common.spellindex.contacts.PhoneNumSearchResults;
import com.drarolor.framework.common.spellindex.repo.DefaultAddressBook;
import com.drarolor.framework.common.spellindex.util.PinyinDict;
import com.drarolor.framework.common.spellindex.util.WordSeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contacts spell index the voice assistant's "contacts" plug-in
 * searches (TalkFragment, TalkContacts).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsIndexTest {

    /** The phone's address book (host part): contacts and their numbers. */
    public static class AddressBook extends ContentProvider {
        static final String[][] CONTACTS = { { "1", "张三" }, { "2", "李明" }, { "3", "长城" } };
        static final String[][] PHONES = { { "1", "13800000001" }, { "2", "13800000002" }, { "2", "01062345678" },
                { "3", "13800000003" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
                for (String[] r : CONTACTS) {
                    c.addRow(r);
                }
                return c;
            }
            // data/phones, selection "contact_id = N"
            String id = selection.substring(selection.indexOf('=') + 1).trim();
            MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1" });
            for (String[] p : PHONES) {
                if (p[0].equals(id)) {
                    c.addRow(new String[] { CONTACTS[Integer.parseInt(id) - 1][1], p[1] });
                }
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void spokenNameFindsTheContactByItsPinyin() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        XIAOIApplication app = XIAOIApplication.getInstance();
        // what the application does at start (manifest SPELL_INDEX_TYPES)
        app.createIndex();
        IContactsSearch search = ContactsSearch.getInstance(app);
        for (int i = 0; i < 100 && search.searchPhone("张三", "").getPhones().isEmpty(); i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // the name as written: one exact contact
        PhoneNumSearchResults r = search.searchPhone("张三", "");
        assertTrue(r.isAccurate());
        assertEquals(Arrays.asList("张三:13800000001"), names(r));
        // recognised with other characters of the same sound
        r = search.searchPhone("章三", "");
        assertTrue(r.isAccurate());
        assertEquals(Arrays.asList("张三:13800000001"), names(r));
        // fuzzy sounds (z/zh, s/sh): found, but not exact
        r = search.searchPhone("脏山", "");
        assertFalse(r.isAccurate());
        assertEquals(Arrays.asList("张三:13800000001"), names(r));
        // a polyphone (长 zhang/chang) is indexed under each reading
        assertEquals(Arrays.asList("长城:13800000003"), names(search.searchPhone("常城", "")));
        // the plug-in's number filter keeps mobile numbers only
        assertEquals(Arrays.asList("李明:13800000002"), names(search.searchPhone("李明", "1\\d{10}")));
        assertTrue(search.searchPhone("王五", "").getPhones().isEmpty());
    }

    @Test
    public void aRemovedContactIsNoLongerFound() {
        DefaultAddressBook book = new DefaultAddressBook();
        book.init(new ContactsIndexHandle(RuntimeEnvironment.getApplication(), null));
        book.index(Arrays.asList(new String[] { "1", "张三" }, new String[] { "2", "李明" }));
        book.remove("1");
        assertTrue(book.search("张三").getHitIds().isEmpty());
        assertEquals(Arrays.asList("2"), new ArrayList<String>(book.search("李明").getHitIds()));
    }

    private static List<String> names(PhoneNumSearchResults r) {
        List<String> out = new ArrayList<String>();
        for (PhoneInfoEntity p : r.getPhones()) {
            out.add(p.getName() + ":" + p.getPhoneNum());
        }
        return out;
    }

    @Test
    public void wordSegmentationSplitsLatinFromChineseAndDropsPunctuation() {
        WordSeg ws = WordSeg.segWord("Tom张 三，李4");
        List<String> segs = new ArrayList<String>();
        for (WordSeg.WordSegEntry e : ws.getSegs()) {
            segs.add(e.word + (e.en ? "/en" : "/cn"));
        }
        assertEquals(Arrays.asList("Tom/en", "张三/cn", "李/cn", "4/en"), segs);
        assertEquals(3, ws.getCNLength());
        assertEquals(7, ws.getLength());
    }

    @Test
    public void pinyinOfAWordKeepsLatinRunsAndEveryReading() {
        assertEquals(Arrays.asList(Arrays.asList("ab"), Arrays.asList("zhang", "chang"), Arrays.asList("lv")),
                PinyinDict.getPinyin("ab长吕"));
        // no Chinese character: no pinyin
        assertTrue(PinyinDict.getPinyin("abc").isEmpty());
    }

    /** Spaces after a punctuation mark or between Latin words belong to no word. */
    @Test
    public void wordSegmentationDropsSpacesBeforeALatinWord() {
        List<String> segs = new ArrayList<String>();
        for (WordSeg.WordSegEntry e : WordSeg.segWord("张三, Tom  Lee").getSegs()) {
            segs.add(e.word);
        }
        assertEquals(Arrays.asList("张三", "Tom", "Lee"), segs);
    }
}
