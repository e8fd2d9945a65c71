package org.teltario.parismoov.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.AdviceManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.ThemeManager;

/**
 * Adapter for the About screen: three fixed groups, each with exactly one text child. Group 0's
 * child is built as a composite view with a help checkbox and terms-of-use text.
 */
public class AboutExpandableListAdapter extends BaseExpandableListAdapter 
{
	Activity context;
	private boolean horizontal;
	private List<String> groups;
	private List<List<String>> children;

	/**
	 * Constructeur - Alimente les Categories et les elements enfant de la liste expandable
	 * 
     * @param context		Context			contexte de l'activité contenant l'expandable
     * @param horizontal	boolean			orientation du téléphone
     * 
	 */
	public AboutExpandableListAdapter(Activity context, boolean horizontal) 
	{
		this.context = context;
		this.horizontal = horizontal;
		// initialize() reads strings through context, so context must be assigned before this
		// call.
		initialize();
	}

	/** 
	 * Initialisation des Categories et des elements enfant de la liste expandable
	 * 
	 */

	private void initialize() 
	{
		// The two lists are matched by index: child list i belongs to group i. getChildView treats
		// index 0 specially, so reordering groups changes which one gets the checkbox.
		groups = new ArrayList<String>();
		children = new ArrayList<List<String>>();

		groups.add(context.getString(R.string.group1));
		groups.add(context.getString(R.string.group2));
		groups.add(context.getString(R.string.group3));

		// The two strings are joined into a single child, so group 0 has one child item. Its text
		// is later parsed as HTML.
		children.add(Arrays.asList(new String[]{context.getString(R.string.using_metro_plus_A) + context.getString(R.string.using_metro_plus_B)}));
		children.add(Arrays.asList(new String[]{context.getString(R.string.contact)}));
		children.add(Arrays.asList(new String[]{context.getString(R.string.opendata)}));
	}

	/** 
	 * Retourne un element enfant donné
	 * 
	 * @param groupPosition		int		position du Group contenant l'enfant a retourner
	 * @param childPosition		int		position de l'enfant a retourner dans le Group
	 * 
	 * @return Object	Object			element enfant retourné
	 * 
	 */

	public Object getChild(int groupPosition, int childPosition) 
	{
		// An out-of-range position throws IndexOutOfBoundsException from List.get.
		return children.get(groupPosition).get(childPosition);
	}

	/** 
	 * Retourne la position d'un enfant pour un Group donné
	 * 
	 * @param groupPosition		int		position du Group contenant l'enfant a retourner
	 * @param childPosition		int		position de l'enfant a retourner dans le Group
	 * 
	 * @return long		int		position de l'enfant pour le Group donné
	 * 
	 */

	public long getChildId(int groupPosition, int childPosition) 
	{
		// Ids are plain positions. This fits hasStableIds() only because the lists never change
		// after initialize().
		return childPosition;
	}

	/** 
	 * Retourne le nombre d'Enfants contenu dans un Group
	 * 
	 * @param groupPosition		int		position du Group
	 * 
	 * @return int		int		nombre d'elements enfant contenu dans le Group Sélectionné
	 * 
	 */

	public int getChildrenCount(int groupPosition) 
	{
		return children.get(groupPosition).size();
	}

	/** 
	 * Retourne le Group sélectionné
	 * 
	 * @param groupPosition		int		position du Group
	 * 
	 * @return Object		Object		Group selectionné
	 * 
	 */

	public Object getGroup(int groupPosition) 
	{
		return groups.get(groupPosition);
	}

	/** 
	 * Retourne le nombre de Group de la liste Expandable
	 * 
	 * @return int		int		nombre de Group de la liste Expandable
	 * 
	 */

	public int getGroupCount() 
	{
		return groups.size();
	}

	/** 
	 * Retourne la position d'un Group
	 * 
	 * @param groupPosition		int		position du Group
	 * 
	 * @return long		int		position du Group
	 * 
	 */

	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	/** 
	 * Indique si un enfant d'un Group donné est sélectionnable
	 * 
	 * @param groupPosition		int		position du Group
	 * @param childPosition		int		position de l'enfant
	 * 
	 * @return boolean		boolean		true si l'enfant est sélectionnable dans le Group
	 * 
	 */

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	/** 
	 * Retourne si les Id de la liste Expandable sont stables
	 * 
	 * @return boolean	boolean	true si les Id de la liste Expandable sont stables
	 * 
	 */

	public boolean hasStableIds() 
	{
		return true;
	}

	/** 
	 * Retourne la vue d'un Group
	 * 
	 * @param groupPosition		int			position du Group
	 * @param isExpanded		boolean		est défini a True si le Group est sélectionné
	 * @param convertView		View		Vue Graphique - encapsulation graphique du Group
	 * @param parent			ViewGroup		Vue Graphique - la vue parent du Group
	 * 
	 * @return View	View	la vue du Group
	 * 
	 */

	@SuppressWarnings("deprecation")
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	{
		// Density converts dp values to pixels. At density 2.0 the row is 40 × 2 = 80 px high and
		// the left padding is 46 × 2 = 92 px.
		float resolutionFactor = context.getResources().getDisplayMetrics().density;

		// hauteur du Group, apres application du facteur de résolution
	    AbsListView.LayoutParams lp = new AbsListView.LayoutParams( LayoutParams.FILL_PARENT, (int)(40.0*resolutionFactor));
	    
	    // creation de l'objet TextView contenant le Libelle du Group et attribution des attributs graphiques

	    TextView textView = new TextView(context);
	    textView.setLayoutParams(lp);
	    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    textView.setPadding((int)(46.0*resolutionFactor), 0, 0, 0);
	    textView.setTextSize(18);
	    
	    if (horizontal)
	    {
	    	textView.setTextColor(ThemeManager.getInstance().getOptionAndAboutTextColorTheme());
	    	textView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
	    }
	    else {
		    // definition de la couleur du Texte
		    textView.setTextColor(Color.parseColor("#555555"));
	    }
	    
	    // definition du libellé du Group
	    textView.setText(getGroup(groupPosition).toString());
	    
	    // attribution couleur Background du Group
	    textView.setBackgroundColor(Color.parseColor("#00505050"));
	    // attribution couleur du texte du Group
	    textView.setTextColor(Color.DKGRAY);
	    
	    return textView;
	}
	
	
	/** 
	 * Retourne la vue d'un Enfant
	 * @param groupPosition		int			position du Group contenant l'enfant
	 * @param childPosition		int			position de l'enfant dans le Group
	 * @param isLastChild		boolean		est défini a True si l'enfant est le dernier du Group
	 * @param convertView		View		Vue Graphique - Encapsulation graphique de l'enfant
	 * @param parent			ViewGroup		Vue Graphique - la vue parent de l'enfant
	 * 
	 * @return View	View	la vue de l'enfant
	 * 
	 */

	@SuppressLint("ParserError")
	public View getChildView(int groupPosition, int childPosition,
	boolean isLastChild, View convertView, ViewGroup parent) 
	{
		
		// convertView is not reused; every call builds a new view.
		View v = null;

		// Affichage du message d'information, et de la checkbox de l'onglet Help
		if (groupPosition ==0)
		{
			
			// Empilement des elements (message libelle, CGU) et de la case à cocher 
			LinearLayout lnLayout = new LinearLayout(context); 
			// Children are stacked top to bottom: message text, checkbox, terms title, terms text.
			lnLayout.setOrientation(LinearLayout.VERTICAL);
			lnLayout.setGravity(Gravity.CENTER); 
			
		    // creation de l'objet TextView contenant le Libelle dans l'enfants
			TextView childView = this.getChildView();
			// Only this group's child goes through Html.fromHtml, so markup in those strings is
			// rendered here. Other groups set their text as plain strings.
			childView.setText(Html.fromHtml(getChild(groupPosition, childPosition).toString()));
						
			lnLayout.addView(childView); 
			
			// paramétrage et affichage de l'aide contextuelle par infobulle
			CheckBox cb = new CheckBox(context); 
			cb.setText(R.string.show_interactive_help); 
	 		cb.setTextSize(14); 
	 		// The initial state is set before the listener is attached below, so this call does
	 		// not trigger onCheckedChanged.
	 		cb.setChecked(AdviceManager.getInstance().isInteractiveAdviceActivated());
	 		cb.setTextColor(ThemeManager.getInstance().getOptionAndAboutTextColorTheme());
			// Raw pixel values, not scaled by density, unlike the group row sizes.
			cb.setPadding(70,0,0,0); 
			LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
			layParam.setMargins(25,10,0,15); 
			cb.setLayoutParams(layParam);
			lnLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// This replaces the theme text color set a few lines above.
			cb.setTextColor(Color.parseColor("#555555"));
			cb.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			childView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			childView.setTextColor(Color.parseColor("#555555"));
			
			// evenement generé lorsque la checkbox est déclenché
		    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
		    {
		    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		    	{
		    		// The branch is chosen from the stored preference, which defaults to true when
		    		// absent. The isChecked argument is not read.
		    		SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		    		boolean interactiveAdviceCheckBoxActivated = settings.getBoolean("isInteractiveAdviceActivated", true);
					// The cast to Main throws ClassCastException if this adapter was built with
					// any other activity. The steps run in the listed order: first the route call,
					// then hiding the result, clearing inputs, and showing the next advice.
					if (!interactiveAdviceCheckBoxActivated)		//l'utilisateur a activé l'aide contextuelle
					{
						//on désactive l'aide, on relance l'itinéraire, on masque le résultat de la recherche,
						//on réinitialise les données de la recherche puis on affiche le conseil suivant
						AdviceManager.getInstance().setInteractiveAdviceActivated(false);
						((Main) context).createAndManageRoute();
						// Storing true means the next change takes the else branch, which stores
						// false again.
						AdviceManager.getInstance().saveInteractiveAdviceCheckBoxPreference(true);
						RouteInfoDetailedAdapter.getInstance().hideResult((Main) context);
						RouteManager.getInstance().clearUserInputs();
						AdviceManager.getInstance().displayNextAdvice();
						AdviceManager.getInstance().registerClickListener();
					}
					else				//l'utilisateur a désactivé l'aide contextuelle
						AdviceManager.getInstance().saveInteractiveAdviceCheckBoxPreference(false);
				}
			};
			
			cb.setOnCheckedChangeListener(checkListener);
			lnLayout.addView(cb);
			
			// Ajout de l'aspect "CGU" 
			
			TextView tvTitleCGU = new TextView(context); 
			tvTitleCGU.setText(R.string.cgu_title); 
			tvTitleCGU.setTypeface(null, Typeface.BOLD);
			tvTitleCGU.setPadding(0, 10, 0, 10); 
			lnLayout.addView(tvTitleCGU); 
			
			TextView tvCGU = new TextView(context); 
			tvCGU.setText(R.string.cgu); 
			tvCGU.setPadding(0, 0, 0, 0); 
			lnLayout.addView(tvCGU); 
			
			
			v = lnLayout;
		}
		else
		{

		    // creation de l'objet TextView contenant le Libelle dans l'enfants
			TextView childView = this.getChildView();
			childView.setText(getChild(groupPosition, childPosition).toString());
			
			if (!horizontal)
			{
				
			    childView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			    childView.setTextColor(Color.parseColor("#555555"));
			}
			v = childView;
		}
		

		// Applied last, so this padding replaces any padding set earlier on the returned view. The
		// values are raw pixels.
		v.setPadding(35, 40, 20, 40);
		
		return (v);
	}
	
	/**
	 * Retourne le TextView utilisé pour definir la vue des elements enfant de la liste expandable
	 * 
	 * @return TextView		TextView	retourne l'objet TextView à associer à l'enfant
	 * 
	 */
	
	private TextView getChildView()
	{
		// taille de l'enfant - ici la largeur est définie comme celle du conteneur
		// et la hauteur s'adapte au contenu
		AbsListView.LayoutParams lp =
		  new AbsListView.LayoutParams(
		      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		    
 		TextView childView = new TextView(context);
		childView.setLayoutParams(lp);
	
		// texte justifié à gauche
		childView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// texte de taille 14
		childView.setTextSize(14);
	
	    // Both branches use the theme text color; only the background differs.
	    if (horizontal)
	    {
			childView.setTextColor(ThemeManager.getInstance().getOptionAndAboutTextColorTheme());
			childView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
	    }
	    else {
			childView.setTextColor(ThemeManager.getInstance().getOptionAndAboutTextColorTheme());
			// In portrait, both kinds of child later replace this black background with white or
			// transparent.
			childView.setBackgroundColor(Color.parseColor("#000000"));
	    }

		return childView;
		}

}
