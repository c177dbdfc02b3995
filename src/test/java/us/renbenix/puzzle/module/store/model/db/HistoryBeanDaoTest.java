/*
 * Opens the history DAO on the test application before each test, then checks that a bean with
 * null content is not stored: insert returns -1 and queryAll finds no rows. bean builds a row with
 * every field filled, so content is the only thing missing.
 */
package us.renbenix.puzzle.module.store.model.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * pg_history.db refuses a saved collage without its layout (content).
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
    public void rowWithoutContentIsRefused() {
        HistoryBean bean = bean("file:///c.jpg");
        bean.setContent(null);

        // -1 is the result for a row that was not inserted, the same value SQLite's insert returns
        // on failure.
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
