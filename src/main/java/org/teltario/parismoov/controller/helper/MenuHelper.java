/*
 * Builds the station and favorite picker dialogs for the route screen, and the listeners that copy
 * a picked entry into the start or destination field. One shared instance holds the activity last
 * passed to getInstance and two arrays. displayStationsNearPosition fills
 * nearCurrentPositionStation and displayFavoritesStations fills favorite, and each listener later
 * reads the matching array by the clicked row index, so the display call must come before any
 * click. Listeners either fill the field, fill it and start a route search at once, or open a
 * second Origine/Destination dialog. showDialogOnUiThread and the station dialog post to the UI
 * thread, while the favorites dialogs and the transport-unavailable message are shown on the
 * calling thread.
 */
package org.teltario.parismoov.controller.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.MapInformationManager;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.SearchAddressManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.memory.Favorite;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.transport.LookAroundServices;
import org.teltario.parismoov.utils.Tools;

public class MenuHelper
{
   /**
    * Created eagerly and returned by every getInstance call.
    */
   static MenuHelper menuHelper = new MenuHelper();

   private Activity context;

   /**
    * Filled by displayFavoritesStations; favorite listeners index it with the clicked row.
    */
   Favorite[] favorite;

   /**
    * Filled by displayStationsNearPosition with at most 100 stations; null until the first call
    * that reaches the station lookup without an exception.
    */
   Station[] nearCurrentPositionStation;

   /**
    * Overwrites the shared activity on every call, so all later dialogs and listeners use the most
    * recent caller's activity.
    */
   public static MenuHelper getInstance(Activity context)
   {
      menuHelper.context = context;
      return menuHelper;
   }

   /**
    * Builds and shows the dialog on the UI thread, so it can be called from worker threads. Items
    * appear only when a listener is given. With needsOk the dialog is closed only by its OK
    * button; otherwise it is cancelable and cancelling runs cancelListener.
    */
   public void showDialogOnUiThread(final String title, final String message, final boolean needsOk, final CharSequence[] items,
         final DialogInterface.OnClickListener listener)
   {
      context.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null)
            {
               builder.setTitle(title);
            }
            if (message != null)
            {
               builder.setMessage(message);
            }
            // Items given without a listener are dropped, so a list needs both arguments.
            if (listener != null)
            {
               builder.setItems(items, listener);
            }
            if (needsOk)
            {
               builder.setCancelable(false).setPositiveButton(R.string.ok, null);
            }
            builder.setOnCancelListener(cancelListener);

            builder.create().show();
         }
      });
   }

   /**
    * Used by every dialog built in showDialogOnUiThread: a cancel calls
    * RouteManager.postSearchExecute, then clears SearchAddressManager's previous search value.
    */
   DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
   {
      @Override
      public void onCancel(DialogInterface dialog)
      {
         RouteManager.getInstance().postSearchExecute();
         SearchAddressManager.getInstance().resetPreviousSearchValue();
      }
   };

   public void displayStationsNearPosition(GeoPoint geoPoint, String description, OnClickListener onClickListener)
   {
      // At most this many stations are listed. The dialog rows and the which index passed to the
      // listener both range over these entries.
      final int MAX_RESULTS = 100;
      // Goes on when at least one of the five transport types is enabled; with none, the else
      // branch shows a message instead of a list.
      if (OptionsManager.getInstance().isMetroActivated() || OptionsManager.getInstance().isRERActivated()
            || OptionsManager.getInstance().isTramwayActivated() || OptionsManager.getInstance().isVelibActivated()
            || OptionsManager.getInstance().isAutolibActivated())
      {
         try
         {
            Map<Float, Station> stations = null;
            // A null point means searching around the current position. A GpsIllegalStateException
            // from anywhere in this block skips the dialog and sends the user to the location
            // settings.
            if (geoPoint == null)
            {
               stations = LookAroundServices.getInstance().getStationsOrderOnCurrentPosition();
            }
            else
            {
               stations = LookAroundServices.getInstance().getStationsFromGeoPoint(geoPoint);
            }
            // Keeps the first entries in the map's iteration order: 250 stations give 100 rows, 7
            // give 7, and an empty map gives an empty list.
            nearCurrentPositionStation = new Station[Math.min(MAX_RESULTS, stations.size())];
            Iterator<Station> s = stations.values().iterator();
            // The loop stops at the array length, so next() is never called past the map's size.
            for (int i = 0; i < nearCurrentPositionStation.length; i++)
            {
               nearCurrentPositionStation[i] = s.next();
            }

            // Each row is built from scratch and convertView is ignored; position indexes the same
            // array the click listeners read.
            ArrayAdapter<Station> adapter = new ArrayAdapter<Station>(context, android.R.layout.select_dialog_item, android.R.id.text1,
                  nearCurrentPositionStation)
            {
               @Override
               public View getView(int position, View convertView, ViewGroup parent)
               {
                  Station station = nearCurrentPositionStation[position];
                  LinearLayout layout = new LinearLayout(context);
                  layout.setOrientation(LinearLayout.VERTICAL);

                  TextView tv = new TextView(context);
                  tv.setText(station.getName());
                  tv.setTextSize(15);
                  tv.setTextColor(Color.BLACK);
                  layout.addView(tv);

                  LinearLayout layout2 = new LinearLayout(context);
                  layout2.setOrientation(LinearLayout.HORIZONTAL);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                  // One params object is shared by every icon and by the distance label in the
                  // row.
                  params.setMargins(6, 3, 9, 3);
                  if (station != null)
                  {
                     // Velib and Autolib stations get one fixed icon each; other stations get one
                     // icon per line.
                     if (station instanceof VelibStation)
                     {
                        addImage(layout2, params, MapInformationManager.getInstance().getLineDrawableFromLineId("VELIB", context));
                     }
                     else
                     {
                        if (station instanceof AutolibStation)
                        {
                           addImage(layout2, params, MapInformationManager.getInstance().getLineDrawableFromLineId("AUTOLIB", context));
                        }
                        else
                        {
                           // Icons are deduplicated by line name while the drawable comes from the
                           // line id, so of two ids sharing a name only the first one's icon
                           // appears; ids X1 and X2 both named X yield one icon.
                           List<String> preventDuplicate = new ArrayList<String>();
                           for (String lineId : station.getLine())
                           {
                              Line line = TransportNetworkDataProvider.getInstance().getLine(lineId);
                              if (!preventDuplicate.contains(line.getLineName()))
                              {
                                 preventDuplicate.add(line.getLineName());
                                 addImage(layout2, params, MapInformationManager.getInstance().getLineDrawableFromLineId(lineId, context));
                              }
                           }
                        }
                     }
                  }

                  tv = new TextView(context);
                  // The station's distance is appended as stored, followed by m: a distance of 120
                  // shows the at string, then 120m.
                  tv.setText(context.getString(R.string.at) + station.getDistanceTo() + "m" + " ");
                  tv.setTextSize(13);
                  tv.setTextColor(Color.GRAY);
                  tv.setLayoutParams(params);
                  layout2.addView(tv);

                  layout.addView(layout2);
                  return layout;
               }

               private void addImage(LinearLayout layout2, LinearLayout.LayoutParams params, Drawable resultDrawable)
               {
                  ImageView imageView = new ImageView(context);
                  imageView.setImageDrawable(resultDrawable);
                  imageView.setLayoutParams(params);
                  layout2.addView(imageView);
               }
            };
            // Custom title: a centered white heading on black, plus the description in grey only
            // when it is neither null nor empty.
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.BLACK);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(R.string.nearby_station);
            title.setTextColor(Color.WHITE);
            title.setTextSize(19);
            title.setPadding(2, 5, 2, 2);
            layout.addView(title);

            if (!Tools.isNullOrEmpty(description))
            {
               TextView descriptionTextView = new TextView(context);
               descriptionTextView.setText(description);
               descriptionTextView.setTextSize(14);
               descriptionTextView.setTextColor(Color.GRAY);
               descriptionTextView.setPadding(4, 0, 4, 4);
               layout.addView(descriptionTextView);
            }

            // Unlike cancelListener, this only calls postSearchExecute and leaves the previous
            // search value as it is.
            DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
            {
               @Override
               public void onCancel(DialogInterface dialog)
               {
                  RouteManager.getInstance().postSearchExecute();
               }
            };

            // Only the create and show calls are posted to the UI thread; the adapter and title
            // views are built on the calling thread.
            context.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  new AlertDialog.Builder(context).setCustomTitle(layout).setAdapter(adapter, onClickListener).setOnCancelListener(onCancelListener)
                        .create().show();
               }
            });
         }
         catch (GpsIllegalStateException e)
         {
            GpsService.getInstance().redirectToLocationPreference(context);
         }
      }
      else
      {
         // Built and shown on the calling thread, without runOnUiThread, unlike the station
         // dialog.
         new AlertDialog.Builder(context).setTitle(R.string.transport_network_unavailable).setMessage(R.string.activate_network_configuration)
               .setPositiveButton(R.string.ok, null).create().show();
      }
   }

   /**
    * For picking a start station: fills the start field with the station name, resets the favorite
    * start search, then calls postSearchExecute and searchRoute, so the route search starts right
    * away.
    */
   public OnClickListener createStartSelectionForTerminalLocationClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            RouteManager.getInstance().getStartPointMACT().setText(nearCurrentPositionStation[which].getName());
            SearchAddressManager.getInstance().resetFavoriteStartSearch();

            RouteManager.getInstance().postSearchExecute();
            RouteManager.getInstance().searchRoute();
         }
      };
   }

   /**
    * Destination counterpart of the listener above, with the same call order on the destination
    * field and the favorite destination search.
    */
   public OnClickListener createDestinationSelectionForTerminalLocationClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            RouteManager.getInstance().getDestinationPointMACT().setText(nearCurrentPositionStation[which].getName());
            SearchAddressManager.getInstance().resetFavoriteDestinationSearch();

            RouteManager.getInstance().postSearchExecute();
            RouteManager.getInstance().searchRoute();
         }
      };
   }

   /**
    * Opens a second dialog titled with the picked station, whose Origine and Destination buttons
    * fill the matching field. The address comes from getInitialePositionAddress, not from the
    * station, and both buttons store that same address and set the overridden flag before writing
    * the station name.
    */
   public OnClickListener createGenericSelectionClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, final int whichStation)
         {
            // Fetched once before the UI post, so both buttons capture the same final value.
            final Address address = LookAroundServices.getInstance().getInitialePositionAddress(context);
            context.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {

                  LinearLayout layout = new LinearLayout(context);
                  layout.setOrientation(LinearLayout.VERTICAL);
                  layout.setBackgroundColor(Color.BLACK);
                  TextView title = new TextView(context);
                  title.setGravity(Gravity.CENTER);
                  title.setText(" Station à proximité :\n" + nearCurrentPositionStation[whichStation].getName());
                  title.setTextColor(Color.WHITE);
                  title.setTextSize(19);
                  title.setPadding(2, 5, 2, 2);
                  layout.addView(title);

                  DialogInterface.OnClickListener listenerOrigine = new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        SearchAddressManager.getInstance().setInputFavoriteStartAddress(address);
                        SearchAddressManager.getInstance().setOverriddenStartAddress(true);
                        RouteManager.getInstance().getStartPointMACT().setText(nearCurrentPositionStation[whichStation].getName());
                     }
                  };

                  DialogInterface.OnClickListener listenerDestination = new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        SearchAddressManager.getInstance().setInputFavoriteDestinationAddress(address);
                        SearchAddressManager.getInstance().setOverriddenDestinationAddress(true);
                        RouteManager.getInstance().getDestinationPointMACT().setText(nearCurrentPositionStation[whichStation].getName());
                     }
                  };
                  new AlertDialog.Builder(context).setNegativeButton("Destination", listenerDestination).setPositiveButton("Origine",
                        listenerOrigine).setCustomTitle(layout).create().show();
               }
            });

         }
      };
   }

   /**
    * Does directly on the first click what the second dialog's Origine button does: initial
    * position address, overridden flag, then the station name in the start field.
    */
   public OnClickListener createStartSelectionClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            Address address = LookAroundServices.getInstance().getInitialePositionAddress(context);
            SearchAddressManager.getInstance().setInputFavoriteStartAddress(address);
            SearchAddressManager.getInstance().setOverriddenStartAddress(true);
            RouteManager.getInstance().getStartPointMACT().setText(nearCurrentPositionStation[which].getName());
         }
      };
   }

   /**
    * Destination counterpart of createStartSelectionClickListener.
    */
   public OnClickListener createDestinationSelectionClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            Address address = LookAroundServices.getInstance().getInitialePositionAddress(context);
            SearchAddressManager.getInstance().setInputFavoriteDestinationAddress(address);
            SearchAddressManager.getInstance().setOverriddenDestinationAddress(true);
            RouteManager.getInstance().getDestinationPointMACT().setText(nearCurrentPositionStation[which].getName());
         }
      };
   }


   /**
    * Reloads favorite from OptionsManager on every call, so listeners read the list as of the last
    * display. An empty array shows a no-registered-search message instead of a list.
    */
   public void displayFavoritesStations(OnClickListener onClickListener)
   {
      favorite = OptionsManager.getInstance().getFavorites();
      if (favorite.length == 0)
      {
         new AlertDialog.Builder(context).setTitle(R.string.no_registered_search).setPositiveButton(R.string.ok, null).create().show();
      }
      else
      {
         ArrayAdapter<Favorite> adapter = new ArrayAdapter<Favorite>(context, android.R.layout.select_dialog_item, android.R.id.text1, favorite)
         {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
               Favorite f = favorite[position];

               LinearLayout layout = new LinearLayout(context);
               layout.setOrientation(LinearLayout.VERTICAL);
               TextView tv = new TextView(context);
               tv.setText(f.getFavoriteName());
               tv.setTextSize(15);
               tv.setTextColor(Color.BLACK);
               layout.addView(tv);

               LinearLayout layout2 = new LinearLayout(context);
               layout2.setOrientation(LinearLayout.HORIZONTAL);
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
               params.setMargins(3, 3, 3, 3);
               ImageView imageView;
               Drawable resultDrawable;
               // The value n/a marks a favorite without coordinates, which gets the metro icon and
               // metro station label; any other value gets the GPS icon and the position converted
               // by GpsConversionService.
               if (!"n/a".equals(f.getGpsPosition()))
               {
                  imageView = new ImageView(context);
                  resultDrawable = context.getResources().getDrawable(R.drawable.gps);
                  imageView.setImageDrawable(resultDrawable);
                  imageView.setLayoutParams(params);
                  layout2.addView(imageView);
                  tv = new TextView(context);
                  tv.setText(GpsConversionService.getInstance().convertGpsFavoriteStrToUserString(f.getGpsPosition()));
                  tv.setTextSize(13);
                  tv.setTextColor(Color.GRAY);
                  tv.setLayoutParams(params);
                  layout2.addView(tv);
               }
               else
               {
                  imageView = new ImageView(context);
                  resultDrawable = context.getResources().getDrawable(R.drawable.m);
                  imageView.setImageDrawable(resultDrawable);
                  imageView.setLayoutParams(params);
                  layout2.addView(imageView);
                  tv = new TextView(context);
                  tv.setText(R.string.metro_station);
                  tv.setTextSize(13);
                  tv.setTextColor(Color.GRAY);
                  tv.setLayoutParams(params);
                  layout2.addView(tv);
               }
               layout.addView(layout2);
               return layout;
            }
         };

         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setTitle(R.string.favorite_search).setAdapter(adapter, onClickListener);
         dialogBuilder.create().show();
      }
   }

   /**
    * Opens a second dialog titled with the favorite name. Origine and Destination store the
    * address from createAddress and write the name into the matching field; unlike the station
    * listeners, no overridden flag is set.
    */
   public OnClickListener createGenericFavoriteClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, final int whichSelection)
         {
            context.runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  LinearLayout layout = new LinearLayout(context);
                  layout.setOrientation(LinearLayout.VERTICAL);
                  layout.setBackgroundColor(Color.BLACK);
                  TextView title = new TextView(context);
                  title.setGravity(Gravity.CENTER);
                  title.setText(favorite[whichSelection].getFavoriteName());
                  title.setTextColor(Color.WHITE);
                  title.setTextSize(19);
                  title.setPadding(2, 5, 2, 2);
                  layout.addView(title);

                  DialogInterface.OnClickListener listenerOrigine = new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        SearchAddressManager.getInstance().setInputFavoriteStartAddress(createAddress(whichSelection));
                        RouteManager.getInstance().getStartPointMACT().setText(favorite[whichSelection].getFavoriteName());
                     }
                  };

                  DialogInterface.OnClickListener listenerDestination = new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        SearchAddressManager.getInstance().setInputFavoriteDestinationAddress(createAddress(whichSelection));
                        RouteManager.getInstance().getDestinationPointMACT().setText(favorite[whichSelection].getFavoriteName());
                     }
                  };

                  new AlertDialog.Builder(context).setNegativeButton("Destination", listenerDestination).setPositiveButton("Origine",
                        listenerOrigine).setCustomTitle(layout).create().show();
               }
            });
         }
      };
   }

   /**
    * Writes the name into the start field before storing the address, which is null for an n/a
    * favorite.
    */
   public OnClickListener createFavoriteStartSelectionClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            RouteManager.getInstance().getStartPointMACT().setText(favorite[which].getFavoriteName());
            SearchAddressManager.getInstance().setInputFavoriteStartAddress(createAddress(which));
         }
      };
   }

   /**
    * Destination counterpart of createFavoriteStartSelectionClickListener.
    */
   public OnClickListener createFavoriteDestinationSelectionClickListener()
   {
      return new OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            RouteManager.getInstance().getDestinationPointMACT().setText(favorite[which].getFavoriteName());
            SearchAddressManager.getInstance().setInputFavoriteDestinationAddress(createAddress(which));
         }
      };
   }

   private Address createAddress(int which)
   {
      // The locale only tags the Address; parseDouble reads the coordinates with a dot decimal
      // whatever the locale.
      Address address = new Address(Locale.FRANCE);
      address.setAddressLine(0, favorite[which].getFavoriteName());
      String optFavoritesStationsLocation = favorite[which].getGpsPosition();
      if ("n/a".equals(optFavoritesStationsLocation))
      {
         address = null;
      }
      else
      {
         String[] locationStr = optFavoritesStationsLocation.split("_");
         address.setLatitude(Double.parseDouble(locationStr[0]));
         address.setLongitude(Double.parseDouble(locationStr[1]));
      }
      return address;
   }

   /**
    * Returns the shared array itself, replaced by each later station dialog.
    */
   public Station[] getNearCurrentPositionStation()
   {
      return nearCurrentPositionStation;
   }

}
