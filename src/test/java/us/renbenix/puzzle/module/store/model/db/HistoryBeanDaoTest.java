package us.renbenix.puzzle.module.store.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * pg_history.db: saved collages are added and deleted by row id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryBeanDaoTest {

    private final HistoryBeanDao mDao = HistoryBeanDao.getInstance();

    @Before
    public void openDb() {
        mDao.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addedRowsAreReadBackAndDeletedById() {
        int first = mDao.insert(bean("file:///a.jpg"));
        int second = mDao.insert(bean("file:///b.jpg"));
        assertNotEquals(first, second);
        assertEquals(2, mDao.queryAll().size());

        mDao.delete(first);

        List<HistoryBean> rows = mDao.queryAll();
        assertEquals(1, rows.size());
        assertEquals(second, rows.get(0).getId());
        assertEquals("file:///b.jpg", rows.get(0).getIcon());
        assertEquals("{\"width\":1.0}", rows.get(0).getContent());
        assertNull(mDao.query(first));
    }

    @Test
    public void rowWithoutContentIsRefused() {
        HistoryBean bean = bean("file:///c.jpg");
        bean.setContent(null);

        assertEquals(-1, mDao.insert(bean));
        assertEquals(0, mDao.queryAll().size());
    }

    private static HistoryBean bean(String icon) {
        HistoryBean bean = new HistoryBean();
        bean.setIcon(icon);
        bean.setWidth("1.0");
        bean.setHeight("1.0");
        bean.setGroupName("history");
        bean.setPhotoCount("1");
        bean.setContent("{\"width\":1.0}");
        return bean;
    }
}
