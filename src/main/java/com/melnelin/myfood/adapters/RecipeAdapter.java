/*
 * RecyclerView adapter that shows Recipe objects as cards, each with a name and an image that
 * Glide loads from Firebase Storage. onCreateViewHolder inflates item_recipe into a
 * RecipeViewHolder. onBindViewHolder sets the name, resolves the recipe's photo to a
 * StorageReference through FridgeRepository and loads it into the icon. A card tap reports the
 * position it was bound at to the optional OnItemClickListener, and the caller can look the recipe
 * up with getRecipe.
 */
package com.melnelin.myfood.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.FirebaseImageLoaderFactory;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.Recipe;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {
    private Context context;
    /**
     * Stored as given rather than copied, so changes the caller makes to this list show up once
     * the adapter is notified.
     */
    private List<Recipe> recipes;
    private OnItemClickListener listener;

    /**
     * Receives the position captured when the card was bound; with a null listener, card taps do
     * nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecipeAdapter(Context context, List<Recipe> list, OnItemClickListener listener) {
        this.context = context;
        this.recipes = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecipeViewHolder holder, final int position) {
        bindRecipe(holder, position);
    }


    public static class RecipeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        private CardView cardView;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.recipes_card_view);
            icon = itemView.findViewById(R.id.recipes_icon);
            nameText = itemView.findViewById(R.id.recipeNameTextView);
        }

        public void setClickListener(View.OnClickListener listener) {
            cardView.setOnClickListener(listener);
        }
    }


    public void bindRecipe(final RecipeViewHolder holder, final int position) {
        Recipe recipe = getRecipe(position);
        holder.nameText.setText(recipe.getName());
        // This load runs on every bind, so a recycled holder's icon is reloaded for the recipe it
        // now shows.
        StorageReference photoRef = FridgeRepository.getRecipeImageRef(recipe.getPhoto());
        Glide.with(context)
                .using(new FirebaseImageLoaderFactory())
                .load(photoRef)
                .into(holder.icon);
        // Each bind installs a new listener that replaces the previous one, so a tap reports the
        // position this holder was last bound to.
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    public RecipeViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so RecyclerView can add the view itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recipe, viewGroup, false);
        return new RecipeViewHolder(view);

    }

    public Recipe getRecipe(int position) {
        return recipes.get(position);
    }

}
