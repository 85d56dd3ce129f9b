package com.rennefen.jiuta.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennefen.jiuta.bean.BestBean;
import com.rennefen.jiuta.bean.ChooessIndustryBean;
import com.rennefen.jiuta.bean.NewTypeBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An entry without its inner array gets none, not the list of the entry before it. */
@RunWith(RobolectricTestRunner.class)
public class NestedListFunctionTest {

    @Test
    public void aBestGroupWithoutGoodsHasNone() {
        List<BestBean> list = BestFunction.getInstance().getBestList("{\"code\":\"1\",\"chang\":["
                + "{\"id\":\"1\",\"title\":\"A\",\"goods\":[{\"id\":\"9\"}]},{\"id\":\"2\",\"title\":\"B\",\"goods\":[]}]}");
        assertEquals("9", list.get(0).getGoods().get(0).getId());
        assertNull(list.get(1).getGoods());
    }

    @Test
    public void anIndustryGroupWithoutEntriesHasNone() {
        List<ChooessIndustryBean> list = IndustryFuntion.getInstance().getIndustryList("{\"code\":\"1\",\"industry\":["
                + "{\"title\":\"A\",\"in\":[{\"title\":\"a1\"}]},{\"title\":\"B\"}]}");
        assertEquals("a1", list.get(0).getIn().get(0).getTitle());
        assertNull(list.get(1).getIn());
    }

    @Test
    public void goodsWithoutStylesHaveNoneInNewAndSearchLists() {
        String items = "[{\"id\":\"1\",\"num\":\"1\",\"style\":[{\"name\":\"多规格\"}]},{\"id\":\"2\",\"num\":\"0\"}]";
        List<NewTypeBean> list = NewTypeListFunction.getInstance().getNewTypeList("{\"code\":\"1\",\"new\":" + items + "}");
        assertEquals("多规格", list.get(0).getStyle().get(0).getName());
        assertNull(list.get(1).getStyle());
        list = SearchResultFuntion.getInstance().getResultList("{\"code\":\"1\",\"goods\":" + items + "}");
        assertEquals("多规格", list.get(0).getStyle().get(0).getName());
        assertNull(list.get(1).getStyle());
    }
}
