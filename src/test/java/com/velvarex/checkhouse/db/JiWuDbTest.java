/*
 * Opens a JiWuDb with a customer prefix and saves three CustomReceiveBean rows parsed from push
 * JSON. It then checks where-clause queries by jid and by type, deletion with a compound clause,
 * and that one class's rows never turn up in another class's query. Next, a Contact is
 * round-tripped, read back through a second JiWuDb.create with the same name so the values come
 * from storage. Last, a PubedDbBean is round-tripped.
 */
package com.velvarex.checkhouse.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.bean.customer.CustomReceiveBean;
import com.velvarex.android.agentrob.bean.uploadhouse.PubedDbBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 推送来的客户、通讯录、发布过的小区按 jid 保存，按 where 条件查出和删除。
 */
@RunWith(RobolectricTestRunner.class)
public class JiWuDbTest {

    @Test
    public void savedEntitiesAreFoundAndDeletedByWhere() throws Exception {
        // The second argument names the store. The later create call with the same name has to see
        // the rows saved here.
        JiWuDb db = JiWuDb.create(AgentrobApplicaion.getInstance(), "customer_1_");
        save(db, "{\"cusMobile\":\"13900000001\",\"content\":\"新客户\"}", 7, 0);
        save(db, "{\"cusMobile\":\"13900000002\"}", 7, 1);
        save(db, "{\"cusMobile\":\"13900000003\"}", 8, 1);

        // Rows 1 and 2 share jid 7, and rows 2 and 3 share type 1, so both queries find two rows.
        assertEquals(2, db.findAllByWhere(CustomReceiveBean.class, "jid=7").size());
        assertEquals(2, db.findAllByWhere(CustomReceiveBean.class, "type=1").size());
        // Contact rows are kept apart from CustomReceiveBean rows, and none exist yet, so this
        // query is empty.
        assertTrue(db.findAllByWhere(Contact.class, "jid=7").isEmpty());

        // Only the row matching both the mobile and jid 7 is removed. That leaves the type 1 row
        // of jid 7.
        db.deleteByWhere(CustomReceiveBean.class, "cusMobile='13900000001' and jid=7");
        List<CustomReceiveBean> left = db.findAllByWhere(CustomReceiveBean.class, "jid=7");
        assertEquals(1, left.size());
        assertEquals("13900000002", left.get(0).cusMobile);

        Contact contact = new Contact();
        contact.phone = "13700000000";
        contact.latestTime = 1500000000000L;
        contact.callType = Contact.CallType.MISSED_TYPE;
        contact.jid = 7;
        db.save(contact);
        Contact read = JiWuDb.create(AgentrobApplicaion.getInstance(), "customer_1_")
                .findAllByWhere(Contact.class, "jid=7").get(0);
        assertEquals("13700000000", read.phone);
        // latestTime is beyond the int range and callType is an enum, so these checks show that
        // both survive storage.
        assertEquals(1500000000000L, read.latestTime);
        assertEquals(Contact.CallType.MISSED_TYPE, read.callType);

        PubedDbBean pubed = new PubedDbBean();
        pubed.setEstate("阳光小区");
        pubed.setType(1);
        pubed.setJid(7);
        db.save(pubed);
        PubedDbBean readPubed = db.findAllByWhere(PubedDbBean.class, "jid=7").get(0);
        assertEquals("阳光小区", readPubed.getEstate());
        assertEquals(1, readPubed.getType());
    }

    private void save(JiWuDb db, String push, int jid, int type) throws Exception {
        CustomReceiveBean bean = new CustomReceiveBean();
        // The push JSON fills the bean's own fields. jid and type are set afterwards, as the JSON
        // does not carry them.
        bean.parseFromJson(new JSONObject(push));
        bean.setJid(jid);
        bean.setType(type);
        db.save(bean);
    }
}
