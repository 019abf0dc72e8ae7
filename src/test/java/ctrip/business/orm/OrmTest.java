package ctrip.business.orm;

import android.database.sqlite.SQLiteDatabase;

import ctrip.business.NO_PERSISTENCE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    @TABLE(name = "person")
    public static class Person {
        @PK
        public long id;
        public String name;
        public int age;
        @NO_PERSISTENCE
        public String note = "not stored";
    }

    private DB db;

    @Before
    public void setUp() throws Exception {
        // the app's start has opened its own common database under this type
        DbManage.getDBHandlerMap().clear();
        DbManage.configDB(DbManage.DBType.DB_Common, "orm_test.db");
        db = DbManage.getInstance(DbManage.DBType.DB_Common);
        db.doInOneTx(new DB.IDoInTx() {
            @Override
            public void doInTx(SQLiteDatabase sqlite) {
                sqlite.execSQL("create table if not exists person (id integer primary key autoincrement, name text, age integer)");
                sqlite.execSQL("delete from person");
            }
        });
    }

    @After
    public void tearDown() {
        DbManage.closeAllDB();
        DbManage.getDBHandlerMap().clear();
        DbManage.getDBFileNameMap().remove(DbManage.DBType.DB_Common);
    }

    private Person person(String name, int age) {
        Person p = new Person();
        p.name = name;
        p.age = age;
        return p;
    }

    @Test
    public void storesUpdatesReadsAndDeletesRows() throws Exception {
        Person ann = person("Ann", 30);
        db.saveInTx(ann);
        db.saveInTx(person("Bob", 40));
        assertTrue(ann.id > 0);

        ann.age = 31;
        db.updateInTx(ann);
        ArrayList<Person> all = db.selectAll(Person.class);
        assertEquals(2, all.size());

        Person read = db.getBeanById(Person.class, ann.id);
        assertEquals("Ann", read.name);
        assertEquals(31, read.age);
        assertEquals("not stored", read.note);

        assertEquals(1, db.selectListByBean(person("Bob", 0)).size());

        db.deleteInTx(ann);
        assertEquals(1, db.selectAll(Person.class).size());
    }

    @Test
    public void quotesInValuesStayValues() throws Exception {
        String name = "O'Neil'); drop table person; --";
        db.saveInTx(person(name, 5));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        ArrayList<Person> found = db.selectListByBindsParamsWithSqlString(Person.class, params,
                "select id, name, age from person where name = #name#");
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).name);

        ArrayList<HashMap<String, Object>> rows = db.queryBySql("select count(*) as count from person");
        assertEquals(1L, rows.get(0).get("count"));
    }

    @Test(expected = SqliteException.class)
    public void missingIdIsReported() throws Exception {
        db.getBeanById(Person.class, 999);
    }
}
