/*
 * Lists the levels of one category as cards, reading rows of LevelCatalog's table for that
 * category. Column 0 gives the level text, column 1 equal to 1 marks a premium level, and column 2
 * equal to 1 marks a level needing a download. Binding sets the text, the card colour and the
 * premium markers. A click reads the flags, turns the position into a level number and starts
 * GameActivity. The category is fixed for the adapter's life, so switching categories means
 * creating a new adapter.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MainMenuViewHolder> {
    /**
     * Matched against "Numbers", "Geometry" and "Algebra" exactly; any other value gives no items.
     */
    private final String category;
    private final Context context;

    public MainMenuAdapter(Context context, String category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public void onBindViewHolder(MainMenuViewHolder holder, final int position) {
        // Holders are reused, so the premium markers are hidden first; otherwise a free level
        // could keep the markers of a premium row bound before it.
        holder.premiumStripe.setVisibility(View.GONE);
        holder.premiumStripe2.setVisibility(View.GONE);
        // Card colours cycle by position. With three colours, position 4 uses colour 1.
        holder.monthCardView.setCardBackgroundColor(context.getResources().getColor(LevelCatalog.categoryColors[position % LevelCatalog.categoryColors.length]));
        holder.premiumImage.setVisibility(View.GONE);

        // All three markers are shown together only when column 1 of the row is 1.
        if ("Numbers".equals(category)) {
            holder.levelDescription.setText(LevelCatalog.numberLevels[position][0]);
            if (LevelCatalog.numberLevels[position][1] == 1) {
                holder.premiumImage.setVisibility(View.VISIBLE);
                holder.premiumStripe.setVisibility(View.VISIBLE);
                holder.premiumStripe2.setVisibility(View.VISIBLE);
            }
        } else if ("Geometry".equals(category)) {
            holder.levelDescription.setText(LevelCatalog.geometryLevels[position][0]);
            if (LevelCatalog.geometryLevels[position][1] == 1) {
                holder.premiumImage.setVisibility(View.VISIBLE);
                holder.premiumStripe.setVisibility(View.VISIBLE);
                holder.premiumStripe2.setVisibility(View.VISIBLE);
            }
        } else if ("Algebra".equals(category)) {
            holder.levelDescription.setText(LevelCatalog.algebraLevels[position][0]);
            if (LevelCatalog.algebraLevels[position][1] == 1) {
                holder.premiumImage.setVisibility(View.VISIBLE);
                holder.premiumStripe.setVisibility(View.VISIBLE);
                holder.premiumStripe2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public MainMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_menu_recycler_view_item, parent, false);
        return new MainMenuViewHolder(v, category);
    }

    @Override
    public int getItemCount() {
        // An unknown category falls through every case and shows an empty list.
        int count = 0;
        switch (category) {
            case "Numbers":
                count = LevelCatalog.numberLevels.length;
                break;
            case "Geometry":
                count = LevelCatalog.geometryLevels.length;
                break;
            case "Algebra":
                count = LevelCatalog.algebraLevels.length;
                break;
        }
        return count;
    }

    static class MainMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View premiumStripe;
        final View premiumStripe2;
        final String category;
        final TextView levelDescription;
        final ImageView premiumImage;
        final CardView monthCardView;

        MainMenuViewHolder(View itemView, String category) {
            super(itemView);
            premiumImage = itemView.findViewById(R.id.PremiumImage);
            levelDescription = itemView.findViewById(R.id.LevelDescription);
            monthCardView = itemView.findViewById(R.id.MonthCardView);
            premiumStripe = itemView.findViewById(R.id.premiumStripe);
            premiumStripe2 = itemView.findViewById(R.id.premiumStripe2);
            this.category = category;
            // The holder listens to its whole card, so a tap anywhere on the row opens the level.
            itemView.setOnClickListener(this);
        }

        /**
         * Level numbers are offset by category: Numbers start at 1, Geometry at 101 and every
         * other category at 201, so Geometry index 4 becomes level 105; the same number goes to
         * MainActivity.level, the analytics event and the crash key.
         */
        private void startLevel(int levelIndex, View view, boolean premium, boolean requiresDownload) {
            Bundle bundle = new Bundle();
            if (category.equals("Numbers")) {
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, "Level " + (levelIndex + 1));
                MainActivity.level = levelIndex + 1;
                FirebaseCrashlytics.getInstance().setCustomKey("Last Main Menu Level Click", levelIndex + 1);
            } else if (category.equals("Geometry")) {

                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, "Level " + (levelIndex + 101));
                MainActivity.level = levelIndex + 101;
                FirebaseCrashlytics.getInstance().setCustomKey("Last Main Menu Level Click", levelIndex + 101);
            } else {
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, "Level " + (levelIndex + 201));
                MainActivity.level = levelIndex + 201;
                FirebaseCrashlytics.getInstance().setCustomKey("Last Main Menu Level Click", levelIndex + 201);
            }

            // Firebase analytics
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);

            Context context = view.getContext();
            Intent intent = new Intent(context, GameActivity.class);
            // The premium and download flags travel as extras under the names given here.
            intent.putExtra("isPremiumLevel", premium);
            intent.putExtra("requiresPremiumModuleDownload", requiresDownload);
            context.startActivity(intent);
        }

        @Override
        public void onClick(final View view) {
            final int levelIndex = getAdapterPosition();

            boolean premium = false;
            boolean requiresDownload = false;
            // Both flags default to false and are set only by a catalog value of exactly 1.
            if ("Numbers".equals(category)) {
                if (LevelCatalog.numberLevels[levelIndex][1] == 1) {
                    premium = true;
                }
                if (LevelCatalog.numberLevels[levelIndex][2] == 1) {
                    requiresDownload = true;
                }
            } else if ("Geometry".equals(category)) {
                if (LevelCatalog.geometryLevels[levelIndex][1] == 1) {
                    premium = true;
                }
                if (LevelCatalog.geometryLevels[levelIndex][2] == 1) {
                    requiresDownload = true;
                }
            } else if ("Algebra".equals(category)) {
                if (LevelCatalog.algebraLevels[levelIndex][1] == 1) {
                    premium = true;
                }
                if (LevelCatalog.algebraLevels[levelIndex][2] == 1) {
                    requiresDownload = true;
                }
            }
            // premium and requiresDownload are reassigned above, so the lambda needs these final
            // copies.
            final boolean finalPremium = premium;
            final boolean finalRequiresDownload = requiresDownload;

            // Start the level after a short delay
            new Handler().postDelayed(() -> startLevel(levelIndex, view, finalPremium, finalRequiresDownload), 1);
        }
    }

}
