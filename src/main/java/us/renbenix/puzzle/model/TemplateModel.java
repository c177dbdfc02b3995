/*
 * Builds a fixed list of six template entries whose icons point at bundled asset images.
 */
package us.renbenix.puzzle.model;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.puzzle.appbase.tools.ImageLoaderTools;

public class TemplateModel {

    public List<TemplateBean> loadTemplate() {
        List<TemplateBean> templateList = new ArrayList<>();
        // Indices 0 to 5 map to the assets home_template_0.png through home_template_5.png. Every
        // entry gets the same fixed name and template strings.
        for(int i=0; i<6; i++) {
            TemplateBean templateBean = new TemplateBean();
            templateBean.setName("template");
            templateBean.setIcon(getTemplateUri(i));
            templateBean.setTemplate("template_id");

            templateList.add(templateBean);
        }

        return templateList;
    }

    public String getTemplateUri(int i) {
        return ImageLoaderTools.getAssetsUri("template/home_template_" + i + ".png");
    }

}
