/*
 * Holds the description text and image of one shape row, looked up once by id when the row's view
 * is created.
 */
package app.example;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleza.incrediblemath.R;

class ShapeViewHolder extends RecyclerView.ViewHolder {
    final TextView description;
    final ImageView image;

    ShapeViewHolder(View itemView) {
        super(itemView);
        description = itemView.findViewById(R.id.shapeDescription);
        image = itemView.findViewById(R.id.shapeImage);
    }
}
