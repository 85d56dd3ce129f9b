package com.rennefen.jiuta.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennefen.jiuta.bean.SeriesBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeriesListFunctionTest {

    @Test
    public void readsSeriesGoodsAndSkipsWhatIsNoObject() {
        List<SeriesBean> list = SeriesListFunction.getInstance().getSeriesList(
                "{\"code\":\"1\",\"list\":[{\"id\":\"7\",\"title\":\"橡木餐桌\",\"pic\":\"http://x/p.png\","
                        + "\"minprice\":\"1999.00\",\"classname_one\":\"餐厅\",\"classname_two\":\"北欧\"},3]}");
        assertEquals(1, list.size());
        SeriesBean bean = list.get(0);
        assertEquals("7", bean.getFuritrueId());
        assertEquals("橡木餐桌", bean.getFurnitureName());
        assertEquals("1999.00", bean.getFurnitureMinprice());
        assertEquals("北欧", bean.getFurnitureStyle());
    }

    @Test
    public void anEmptyOrMissingListGivesNull() {
        assertNull(SeriesListFunction.getInstance().getSeriesList("{\"code\":\"1\",\"list\":[]}"));
        assertNull(SeriesListFunction.getInstance().getSeriesList("{\"code\":\"1\"}"));
    }
}
