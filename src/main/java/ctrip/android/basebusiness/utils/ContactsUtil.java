/*
 * Reads one contact's details from the Android contacts provider through the app's
 * ContentResolver. Most lookups query the Data table, filtered by contact id and the MIME type of
 * the data kind they want, read the cursor and close it before returning. Single-value lookups
 * fill a private CPO holder and return one of its fields. List lookups build one Phone or Email
 * object per row. The "primary" lookups collect rows into a map keyed by type and then pick an
 * entry by a fixed type order. The V2 methods start from a data URI or a string row id instead,
 * and no state is shared between calls.
 */
package ctrip.android.basebusiness.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsUtil {
    /**
     * One phone data row as read by getContacterPhoneNumbers: TYPE is the row's phone type code,
     * LABEL its label column and NUMBER the number string as stored.
     */
    public static class Phone {
        public int TYPE;
        public String LABEL;
        public String NUMBER;

        public String toString(){
            return "TYPE:" + TYPE + " LABEL:" + LABEL + " NUMBER:" + NUMBER;
        }
    }

    /**
     * One email data row: TYPE is the email type code, LABEL its label column and DATA the address
     * string.
     */
    public static class Email {
        public int TYPE;
        public String LABEL;
        public String DATA;

        public String toString(){
            return "TYPE:" + TYPE + " LABEL:" + LABEL + " DATA:" + DATA;
        }
    }

    /**
     * Reads the _ID column of the first row at dataUri. The holder is preset to -1 and only
     * overwritten on a hit, so a null cursor, an empty result or a thrown exception all yield -1.
     */
    public static long getCurrentContacterId(Context mCtx, Uri dataUri) {
        Cursor cursor = null;
        ContactsUtil.CPO cp = new ContactsUtil.CPO();
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            // Sets the "not found" value before querying so every early exit returns -1.
            cp.setId(-1);
            cursor = contentResolver.query(dataUri, new String[] {BaseColumns._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                cp.setId(cursor.getLong(0)); 
            }
        } catch (Exception ex) {
            // Any query failure, for example a SecurityException when contacts permission is
            // missing, is only logged and the caller still gets -1.
            ex.printStackTrace();  
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return cp.getId();
    }  

    /**
     * Reads DISPLAY_NAME from the contact's structured-name row. The selection pairs CONTACT_ID
     * with that row's MIME type, so rows of other kinds never match. If several name rows match,
     * the first returned wins; null when there is none or the query fails.
     */
    public static String getContacterName(Context mCtx, long id) {
        Cursor cursor = null;
        ContactsUtil.CPO cp = new ContactsUtil.CPO();
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            cp.setName(null);
            cursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME }, 
                        ContactsContract.Data.CONTACT_ID +"=?" + " AND " 
                        + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?", 
                        new String[] {String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cp.setName(cursor.getString(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();  
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return cp.getName();
    }

    /**
     * Same query as getContacterName but reading the FAMILY_NAME column; null when the contact has
     * no structured-name row or the query throws.
     */
    public static String getContacterFamilyName(Context mCtx, long id) {
        Cursor cursor = null;
        ContactsUtil.CPO cp = new ContactsUtil.CPO();
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            cp.setFamilyName(null);
            cursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME }, 
                        ContactsContract.Data.CONTACT_ID +"=?" + " AND " 
                        + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?", 
                        new String[] {String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cp.setFamilyName(cursor.getString(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();  
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return cp.getFamilyName();
    }

    /**
     * Same query again for the GIVEN_NAME column, with the same null result on no row or failure.
     */
    public static String getContacterGivenName(Context mCtx, long id) {
        Cursor cursor = null;
        ContactsUtil.CPO cp = new ContactsUtil.CPO();
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            cp.setGivenName(null);
            cursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME }, 
                        ContactsContract.Data.CONTACT_ID +"=?" + " AND " 
                        + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?", 
                        new String[] {String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cp.setGivenName(cursor.getString(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();  
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return cp.getGivenName();
    }

    /**
     * Collects every phone row of the contact in cursor order, one Phone per row, and returns an
     * empty list when there are none. There is no catch here, so a query exception reaches the
     * caller after the finally block closes any cursor that was opened.
     */
    public static List<Phone> getContacterPhoneNumbers(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        List<Phone> phones = new ArrayList<Phone>(20);
        try { 
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.Phone.MIMETYPE
                            + "=?",
                    new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
            // moveToFirst followed by the isAfterLast/moveToNext loop visits each row exactly
            // once. A null cursor or an empty result leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Phone phone = new Phone();
                    // Column indexes follow the projection order: 0 is NUMBER, 1 is TYPE and 2 is
                    // LABEL.
                    phone.TYPE = cursor.getInt(1);
                    phone.NUMBER = cursor.getString(0);
                    phone.LABEL = cursor.getString(2);
                    phones.add(phone);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phones;
    }

    /**
     * Chooses one number by type priority: mobile, then work, home, work mobile and other. A
     * contact whose numbers are all of another type, such as fax or custom, yields null, and so
     * does a contact with no phone rows.
     */
    public static String getContacterPrimaryPhoneNumber(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        CPO p = new CPO();
        try { 
            p.setPriNumber(null);
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE },
                    ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.Phone.MIMETYPE
                            + "=?",
                    new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<Integer, String> phones = new HashMap<Integer, String>(
                        10);
                while (!cursor.isAfterLast()) {
                    // The map is keyed by type, so for two rows of the same type the later one
                    // overwrites the earlier: mobile rows A then B leave B as the candidate.
                    phones.put(cursor.getInt(1),  cursor.getString(0));
                    cursor.moveToNext();
                }
                if (phones.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE))
                    p.setPriNumber(phones.get(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
                else if (phones.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_WORK)) p.setPriNumber(phones.get(ContactsContract.CommonDataKinds.Phone.TYPE_WORK));
                else if (phones.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_HOME)) p.setPriNumber(phones.get(ContactsContract.CommonDataKinds.Phone.TYPE_HOME));
                else if (phones.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)) p.setPriNumber(phones.get(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE));
                else if (phones.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)) p.setPriNumber(phones.get(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return p.getPriNumber();
    }

    /**
     * Scans the contact's event rows and returns the DATA string of the first row whose type is
     * birthday, exactly as stored and not parsed. Returns null if no birthday row exists.
     */
    public static String getContacterBirthday(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        CPO p = new CPO();
        try { 
            p.setBirthday(null);
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Event.DATA,
                            ContactsContract.CommonDataKinds.Event.TYPE},
                            ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.Event.MIMETYPE
                            + "=?",
                            new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == cursor.getInt(1)) {
                        p.setBirthday(cursor.getString(0));
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        return p.getBirthday();
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return p.getBirthday();
    }

    /**
     * Same walk as getContacterPhoneNumbers but over email rows: column 0 is the address, 1 the
     * type and 2 the label. Exceptions likewise propagate to the caller.
     */
    public static List<Email> getContacterEmails(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        List<Email> emails = new ArrayList<Email>(20);
        try { 
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.DATA,
                            ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.LABEL},
                            ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.Email.MIMETYPE
                            + "=?",
                            new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Email email = new Email();
                    email.TYPE = cursor.getInt(1);
                    email.DATA = cursor.getString(0);
                    email.LABEL = cursor.getString(2);
                    emails.add(email);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return emails;
    }

    /**
     * Chooses one address by type priority: work, then home, other, mobile and custom. Other types
     * give null. As with the primary phone lookup, the last row of each type wins.
     */
    public static String getContacterPrimaryEmail(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        CPO p = new CPO();
        try { 
            p.setEmail(null);
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email.DATA,
                            ContactsContract.CommonDataKinds.Email.TYPE },
                            ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.Email.MIMETYPE
                            + "=?",
                            new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<Integer, String> emails = new HashMap<Integer, String>(6);
                while (!cursor.isAfterLast()) {
                    emails.put(cursor.getInt(1), cursor.getString(0));
                    cursor.moveToNext();
                }
                if (emails.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_WORK)) p.setEmail(emails.get(ContactsContract.CommonDataKinds.Email.TYPE_WORK));
                else if (emails.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_HOME)) p.setEmail(emails.get(ContactsContract.CommonDataKinds.Email.TYPE_HOME));
                else if (emails.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_OTHER)) p.setEmail(emails.get(ContactsContract.CommonDataKinds.Email.TYPE_OTHER));
                else if (emails.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)) p.setEmail(emails.get(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE));
                else if (emails.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM)) p.setEmail(emails.get(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return p.getEmail();
    }

    /**
     * Returns a two-element array {formatted address, postcode} for one postal row, chosen by
     * priority work, home, other, then custom. Returns null when the contact has none of these
     * types. Either element is null if that column is null in the row.
     */
    public static String[] getContacterPrimaryAddressAndPostCode(Context mCtx, long id) {
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        String[] addressAndPostCode = null;
        try { 
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE},
                            ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE
                            + "=?",
                            new String[] {String.valueOf(id),
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<Integer, String[]> addresses = new HashMap<Integer, String[]>(6);
                while (!cursor.isAfterLast()) {
                    // Array order takes projection columns 0 and 2, skipping column 1, which
                    // serves as the map key.
                    addresses.put(cursor.getInt(1),  new String[] {cursor.getString(0), cursor.getString(2)});
                    cursor.moveToNext();
                }
                if (addresses.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)) {
                    addressAndPostCode = addresses.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                } else if (addresses.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)) {
                    addressAndPostCode = addresses.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
                } else if (addresses.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER)) {
                    addressAndPostCode = addresses.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
                } else if (addresses.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM)) {
                    addressAndPostCode = addresses.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return addressAndPostCode;
    }

    /**
     * Private constructor, since every public member is static.
     */
    private ContactsUtil() {
        super();
    }

    /**
     * Mutable result holder. Each lookup creates its own instance, sets one field and returns it,
     * and id starts at -1 as the "not found" value.
     */
    private static class CPO {
        private String priNumber;
        private long id = -1;
        private String email;
        private String birthday;
        private String name;
        private String familyName;
        private String givenName;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFamilyName() {
            return familyName;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public String getPriNumber() {
            return priNumber;
        }

        public void setPriNumber(String priNumber) {
            this.priNumber = priNumber;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Reads the data row _ID and its CONTACT_ID from the first row at dataURI and returns them as
     * {dataId, contactId}. Both stay -1 when the context or URI is null, no row exists, or the
     * query throws, for example because the URI's table has no CONTACT_ID column.
     */
    public static long[] getCurrentContacterIdV2(Context mCtx, Uri dataURI) {    
        long[] data = { -1, -1 };
        if (mCtx == null || dataURI == null) {
            return data;
        }
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            cursor = contentResolver.query(dataURI, new String[] {
                    BaseColumns._ID, ContactsContract.Data.CONTACT_ID }, null,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data[0] = cursor.getLong(0);
                    data[1] = cursor.getLong(1);
                }

                // The cursor is closed here on the normal path; if a read throws first, the catch
                // block closes it instead.
                cursor.close();
            }
        } catch (Exception e) {
            // Exceptions are swallowed entirely, including one from close, and data keeps whatever
            // was filled before the failure.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }

        return data;
    }

    /**
     * Returns the NUMBER column of the phone data row whose _ID equals contactId, via
     * getContactContent.
     */
    public static String getContactPhoneNumberV2(Context mCtx,
        String contactId) {
        return getContactContent(mCtx, contactId,
            ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    /**
     * Returns the DISPLAY_NAME column of that same phone data row, via getContactContent.
     */
    public static String getContactsNameV2(Context mCtx, String contactId) {
        return getContactContent(mCtx, contactId,
            ContactsContract.Contacts.DISPLAY_NAME);
    }

    /**
     * Shared lookup for the V2 string methods. It matches contactId against _ID in the phone data
     * table and reads the requested column from the first match. Returns null for a null context,
     * an empty id, no match or any exception.
     */
    private static String getContactContent(Context mCtx, String contactId,
        String type) {
        if (mCtx == null || TextUtils.isEmpty(contactId)) {
            return null;
        }
        String valString = null;
        Cursor cursor = null;
        ContentResolver contentResolver = mCtx.getContentResolver();
        try {
            // _ID is placed first, so the requested column is read at index 1.
            String[] projection = new String[] { BaseColumns._ID, type };
            cursor = contentResolver
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, "_id = ? ",
                    new String[] { contactId }, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    valString = cursor.getString(1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
            }
        }
        return valString;

    }

}
