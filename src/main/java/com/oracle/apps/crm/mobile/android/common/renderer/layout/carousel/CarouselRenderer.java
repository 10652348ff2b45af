/*
 * Renders a carousel component as a swipeable pager whose pages are the entries of the component's
 * first section, with a title bar and previous/next arrows above it. render clears the canvas
 * view, inflates the carousel layout, attaches a page adapter, and wires the pager and both arrows
 * so that every page change refreshes the title and arrow visibility. The adapter builds each page
 * lazily by rendering the entry's first child component into a fresh vertical LinearLayout, then
 * caches that layout by position so later visits reuse it instead of rendering again.
 */
package com.oracle.apps.crm.mobile.android.common.renderer.layout.carousel;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oracle.apps.crm.mobile.android.common.component.layout.carousel.CarouselComponent;
import com.oracle.apps.crm.mobile.android.common.renderer.CommonRenderer;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.render.Canvas;
import com.oracle.apps.crm.mobile.android.core.render.RenderingContext;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselRenderer<C extends CarouselComponent> extends CommonRenderer<C>
{
    /**
     * Returns true because child components are drawn by this renderer, through the page adapter,
     * into their own per-page canvases.
     */
    @Override
    public boolean rendersChildren()
    {
		return true;
    }
    
    @Override
    public void beforeRender(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.beforeRender(component, canvas, rtx);
    }

    /**
     * The deprecation suppression covers setOnPageChangeListener below.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void render(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.render(component, canvas, rtx);
        
        final ViewGroup childCategoryView = (ViewGroup) canvas.getView();
        // Clearing first means a second render replaces the carousel rather than stacking another
        // one under it.
        childCategoryView.removeAllViews();

        // Create the carousal view
        LinearLayout carousel = (LinearLayout) LayoutInflater.from(canvas.getContext()).inflate(R.layout.carousel, null);
        carousel.setLayoutParams(canvas.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        canvas.getView().addView(carousel);
        
        final TextView titleView = (TextView) carousel.findViewById(R.id.title);
        final ImageView previousView = (ImageView) carousel.findViewById(R.id.previous);
        final ImageView nextView = (ImageView) carousel.findViewById(R.id.next);
        
        
        final ViewPager viewPager = (ViewPager) carousel.findViewById(R.id.pager);
        viewPager.setAdapter(new CarouselPageAdapter(canvas.getContext(), component));
        // Fires for user swipes and for the arrow clicks below, since both change the current
        // item.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	// Set the title and set either next/previous button visibility
            	setTitle(titleView, component, position);
            	setNextPreviousViewDisplay(viewPager, previousView, nextView);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}                           
       });
        
        previousView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first page; on item 0 the tap does nothing.
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
				}
			}
		});
        
        nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances only while a later page exists: with 3 pages and current item 2, 3 - 1
				// > 2 is false, so the tap does nothing.
				if (viewPager.getAdapter().getCount() - 1 > viewPager.getCurrentItem()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				}
			}
		});
		
		// The page listener is not called for the initial page, so page 0's title and arrows are
		// set here directly.
		setTitle(titleView, component, 0);
		setNextPreviousViewDisplay(viewPager, previousView, nextView);
    }
    
	/**
	 * Reads the title from the position'th entry of the first section; with no sections or a
	 * position past the last entry, the title text is left unchanged.
	 */
	private void setTitle(TextView titleView, C component, int position) {
		List<CarouselComponent.CarouselSection> sectionList = component.getSections();
		if(sectionList.size() > 0) {
			CarouselComponent.CarouselSection section = sectionList.get(0);
			List<CarouselComponent.CarouselSection.CarouselSectionEntry> entryList = section.getEntries();
			if(entryList.size() > position) {
				CarouselComponent.CarouselSection.CarouselSectionEntry entry = entryList.get(position);
				titleView.setText(entry.getTitle());
			}
		}
	}
	
	/**
	 * Previous shows on any page after the first; next shows only with two or more pages when the
	 * current one is not last. Example: 3 pages at item 1 shows both, at item 2 only previous;
	 * with 0 or 1 pages both are GONE.
	 */
	private void setNextPreviousViewDisplay(ViewPager viewPager, ImageView previousView, ImageView nextView) {
		int count = viewPager.getAdapter().getCount();
		if (viewPager.getCurrentItem() > 0) {
			previousView.setVisibility(View.VISIBLE);
		}
		else {
			previousView.setVisibility(View.GONE);
		}
		if (count > 1 && viewPager.getCurrentItem() < count - 1) {
			nextView.setVisibility(View.VISIBLE);
		}
		else {
			nextView.setVisibility(View.GONE);
		}
	}
    
    @Override
    public void afterRender(final C component, final Canvas canvas, final RenderingContext rtx)
    {
        super.afterRender(component, canvas, rtx);
    }

    private class CarouselPageAdapter extends PagerAdapter
    {
        private CarouselComponent component;
        private Context context;
        /**
         * Caches each page's layout keyed by its position as a string, so an entry's child is
         * rendered once; nothing here removes entries, so cached pages live as long as the
         * adapter.
         */
        private Map<String, LinearLayout> viewMap = new HashMap<>();
        
        public CarouselPageAdapter(Context context, CarouselComponent component)
        {
            this.context = context;
            this.component = component;
        }

        /**
         * Counts only the entries of the first section; other sections add no pages, and no
         * sections gives 0.
         */
        @Override
        public int getCount()
        {
        	int retVal = 0;
        	
        	List<CarouselComponent.CarouselSection> sectionList = component.getSections();
        	if(sectionList.size() > 0) {
            	CarouselComponent.CarouselSection section = sectionList.get(0);
            	List<CarouselComponent.CarouselSection.CarouselSectionEntry> entryList = section.getEntries();
            	retVal = entryList.size();
        	}
        	
        	return retVal;
        }

        @Override
        public Object instantiateItem(View collection, int position)
        {
        	String key = Integer.toString(position);
            LinearLayout linearLayout = viewMap.get(key);
            
            // Only if we have not already rendered the view
            if(linearLayout == null) {
                // A new page is built as a full-size vertical layout, added to the pager, wrapped
                // in its own canvas and filled by rendering the entry's first child component; an
                // entry with no items yields an empty page.
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ((ViewPager) collection).addView(linearLayout, 0);
                
                Canvas newCanvas = new Canvas(linearLayout);

                List<CarouselComponent.CarouselSection> sectionList = component.getSections();
            	CarouselComponent.CarouselSection section = sectionList.get(0);
            	List<CarouselComponent.CarouselSection.CarouselSectionEntry> entryList = section.getEntries();
            	CarouselComponent.CarouselSection.CarouselSectionEntry entry = entryList.get(position);
            	
            	List<Component> childComponentList = entry.getItems();
                if(childComponentList.size() > 0) {
    		        Component childComponent = childComponentList.get(0);
    		        childComponent.setCanvas(newCanvas);
    		        childComponent.renderIfNeeded();
                }
                
                // Stored only after rendering, so the cache holds finished pages.
                viewMap.put(key, linearLayout);
            }
            else {
                ((ViewPager) collection).addView(linearLayout, 0);
            }
            
            // The layout itself serves as the page's key object, which isViewFromObject matches by
            // identity.
            return linearLayout;
        }

        /**
         * Detaches the view from the pager but leaves it in viewMap, so instantiateItem re-adds
         * the same view when that page comes back.
         */
        @Override
        public void destroyItem(View collection, int position, Object view)
        {
            ((ViewPager) collection).removeView((LinearLayout) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == ((LinearLayout) object);
        }

        @Override
        public void finishUpdate(View arg0)
        {
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader l)
        {
        }

        @Override
        public Parcelable saveState()
        {
            // No adapter state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {
        }
    }
}
