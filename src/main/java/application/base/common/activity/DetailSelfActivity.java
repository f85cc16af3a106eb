/*
 * Fills a native detail screen, with no web view, from a DataModel passed in the intent: title,
 * area, rating, directors, actors, a summary and a cover image. init finds the views, reads the
 * model and a type, and hands the model to initMovie or initComic. Both fill the same views in the
 * same order. initMovie prefixes each field with a label and uses a different cover placeholder,
 * while initComic shows raw values. Each text row is hidden when its field is null or empty, and
 * Glide loads the cover into both img and bg.
 */
package application.base.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import application.base.common.R;
import application.base.common.ad.AdActivity;
import application.base.common.model.DataModel;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DetailSelfActivity extends AdActivity {

    /**
     * tv_title and tv_title2 both receive the model title.
     */
    private TextView tv_title;
    private TextView tv_locationName;
    private TextView tv_rating;
    private TextView tv_directors;
    private TextView tv_actors;
    private TextView tv_content;
    private ImageView img;
    private TextView tv_title2;
    private QMUITopBarLayout topBar;
    /**
     * Second target for the cover image; shown and hidden together with img.
     */
    private QMUIRadiusImageView2 bg;


    /**
     * Labels are omitted here: each row shows the raw field value, so an area "Japan" shows just
     * "Japan".
     */
    private void initComic(DataModel model) {
        tv_title.setText(model.title);
        tv_title2.setText(model.title);
        // GONE removes an empty row from the layout so the rows below close up; null and "" are
        // treated alike.
        if (model.area != null && !model.area.isEmpty()) {
            tv_locationName.setText(model.area);
            tv_locationName.setVisibility(View.VISIBLE);
        } else {
            tv_locationName.setVisibility(View.GONE);
        }
        if (model.rating != null && !model.rating.isEmpty()) {
            tv_rating.setText(model.rating);
            tv_rating.setVisibility(View.VISIBLE);
        } else {
            tv_rating.setVisibility(View.GONE);
        }
        if (model.directors != null && !model.directors.isEmpty()) {
            tv_directors.setText(model.directors);
            tv_directors.setVisibility(View.VISIBLE);
        } else {
            tv_directors.setVisibility(View.GONE);
        }

        if (model.actors != null && !model.actors.isEmpty()) {
            tv_actors.setText(model.actors);
            tv_actors.setVisibility(View.VISIBLE);
        } else {
            tv_actors.setVisibility(View.GONE);
        }
        if (model.content != null && !model.content.isEmpty()) {
            // Removes the two-character sequence slash-n, not a newline: "a/nb" becomes "ab".
            String c = model.content.replace("/n", "");
            tv_content.setText("简介：" + c);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }

        // The same URL is loaded twice, once per view, each showing its placeholder until Glide
        // delivers the image.
        if (model.img != null && !model.img.isEmpty()) {
            Glide.with(mActivity).load(model.img).placeholder(R.mipmap.detai_defalut_icon).into(img);
            Glide.with(mActivity).load(model.img).placeholder(R.mipmap.detai_defalut_icon).into(bg);
            bg.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE for the text rows, keeps the image views' space in the
            // layout.
            img.setVisibility(View.INVISIBLE);
            bg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as initComic, but each row gets a label, so a rating "8.5" shows as "评分：8.5", and
     * img uses a different placeholder.
     */
    private void initMovie(DataModel model) {
        tv_title.setText(model.title);
        tv_title2.setText(model.title);
        if (model.area != null && !model.area.isEmpty()) {
            tv_locationName.setText("产地：" + model.area);
            tv_locationName.setVisibility(View.VISIBLE);
        } else {
            tv_locationName.setVisibility(View.GONE);
        }
        if (model.rating != null && !model.rating.isEmpty()) {
            tv_rating.setText("评分：" + model.rating);
            tv_rating.setVisibility(View.VISIBLE);
        } else {
            tv_rating.setVisibility(View.GONE);
        }
        if (model.directors != null && !model.directors.isEmpty()) {
            tv_directors.setText("导演：" + model.directors);
            tv_directors.setVisibility(View.VISIBLE);
        } else {
            tv_directors.setVisibility(View.GONE);
        }

        if (model.actors != null && !model.actors.isEmpty()) {
            tv_actors.setText("演员：" + model.actors);
            tv_actors.setVisibility(View.VISIBLE);
        } else {
            tv_actors.setVisibility(View.GONE);
        }
        if (model.content != null && !model.content.isEmpty()) {
            String c = model.content.replace("/n", "");
            tv_content.setText("简介：" + c);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        if (model.img != null && !model.img.isEmpty()) {
            Glide.with(mActivity).load(model.img).placeholder(R.mipmap.ic_empty).into(img);
            Glide.with(mActivity).load(model.img).placeholder(R.mipmap.detai_defalut_icon).into(bg);
            bg.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
            bg.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sends no type, so init falls back to 0 and the movie layout.
     */
    public static void showDetail(Context mContext, DataModel dataModel) {
        Intent intent = new Intent(mContext, DetailSelfActivity.class);
        intent.putExtra("model", dataModel);
        mContext.startActivity(intent);
    }

    /**
     * type is stored under "type", which init reads: 0 gives the movie layout and 1 the comic
     * layout.
     */
    public static void showDetail(Context mContext, DataModel dataModel, int type) {
        Intent intent = new Intent(mContext, DetailSelfActivity.class);
        intent.putExtra("model", dataModel);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail_self;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.topBar);
        tv_title = findViewById(R.id.tv_title);
        tv_locationName = findViewById(R.id.tv_locationName);
        tv_rating = findViewById(R.id.tv_rating);
        tv_directors = findViewById(R.id.tv_directors);
        tv_actors = findViewById(R.id.tv_actors);
        tv_content = findViewById(R.id.tv_content);
        img = findViewById(R.id.img);
        bg = findViewById(R.id.bg);
        tv_title2 = findViewById(R.id.tv_title2);

        // Uses a white back icon and the given id for the left button, which closes the screen.
        topBar.addLeftImageButton(R.mipmap.back_white, R.id.top_bar_left_image)
                .setOnClickListener(v -> onBackClick(v));
        // The intent must carry the model; both fill methods read its fields directly.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        // A missing type reads as 0.
        int type = getIntent().getIntExtra("type", 0);
        // Values other than 0 and 1 run neither fill method, leaving every view as the layout
        // defines it.
        if (type == 0) {
            initMovie(model);
        } else if (type == 1) {
            initComic(model);
        }

    }
}
