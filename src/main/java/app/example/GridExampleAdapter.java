/*
 * Binds each grid cell to a shape drawable and a text label taken from parallel resource-ID
 * arrays, and tints the drawable with a randomly chosen color. The item count comes from the
 * drawable array, so the text array must be at least as long. The adapter keeps a short list of
 * colors it used last, so the next cell's color differs from them.
 */
package app.example;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleza.incrediblemath.R;

import java.util.ArrayList;
import java.util.Random;

public class GridExampleAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
    private final int[] drawableIds;
    private final int[] textIds;
    private final int[] colorIds;
    final ArrayList<Integer> recentColors = new ArrayList<>();
    private final Context context;

    public GridExampleAdapter(int[] drawableIds, int[] textIds, int[] colorIds, Context context) {
        this.drawableIds = drawableIds;
        this.textIds = textIds;
        this.context = context;
        this.colorIds = colorIds;
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        holder.image.setImageDrawable(context.getResources().getDrawable(drawableIds[position]));
        int nextColor;
        // Pick a random color that was not among the last few used
        do {
            int nextRandom = new Random().nextInt(colorIds.length);
            nextColor = context.getResources().getColor(colorIds[nextRandom]);
        } while (recentColors.contains(nextColor));
        recentColors.add(nextColor);
        // Example: the fifth add makes the size 5, so the oldest entry is dropped and the four
        // most recent colors stay excluded.
        if (recentColors.size() >= 5) {
            recentColors.remove(0);
        }
        holder.image.setColorFilter(nextColor);
        holder.description.setText(context.getString(textIds[position]));
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.example_grid_recycler_view_item, parent, false);
        return new ShapeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

}
