package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;

/**
 * Options screen adapter: nine groups, each with exactly one child view. The child views are built
 * once in the constructor and returned again on every display.
 */
public class OptionExpandableListAdapter extends BaseExpandableListAdapter 
{
	Activity context;
	private List<String> groups;
	private List<View> children;

	/**
	 * Constructeur - Alimente les Categories et les elements enfant de la liste expandable
	 * 
     * @param context		Context			contexte de l'activité contenant l'expandable
     * 
	 */
	
	public OptionExpandableListAdapter(Activity context) 
	{
		this.context = context;
		initialize();
	}

	/** 
	 * Initialisation des Categories et des elements enfant de la liste expandable
	 * 
	 */	

	private void initialize() 
	{
		groups = new ArrayList<String>();
		children = new ArrayList<View>();

		// Groups and children are matched by index. A new group needs its child added at the same
		// position, or getChildView returns another group's view or throws.
		groups.add(context.getString(R.string.transport_type));
		groups.add(context.getString(R.string.gmap_display_parameters));
		groups.add(context.getString(R.string.map_display_parameters));
		groups.add(context.getString(R.string.theme));
		groups.add(context.getString(R.string.rotation));
		groups.add(context.getString(R.string.langage));
		groups.add(context.getString(R.string.transports_time));
		// This label is a literal, not a string resource, so it stays the same whatever the app
		// language.
		groups.add("Informations utilisateur");
		groups.add(context.getString(R.string.reinitialization));

		// Every option layout is inflated and its OptionsManager loader runs here, once, at
		// construction rather than when a group expands.
		children.add(new ExpandableViewAdapter(context, R.layout.option_transport));
		children.add(new ExpandableViewAdapter(context, R.layout.option_gmap));
		children.add(new ExpandableViewAdapter(context, R.layout.option_bitmap));
		children.add(new ExpandableViewAdapter(context, R.layout.option_theme));
		children.add(new ExpandableViewAdapter(context, R.layout.option_rotation));
		children.add(new ExpandableViewAdapter(context, R.layout.option_langage));
		children.add(new ExpandableViewAdapter(context, R.layout.option_timeparam));
		children.add(new ExpandableViewAdapter(context, R.layout.option_usergeodata));
		children.add(new ExpandableViewAdapter(context, R.layout.option_reset));
		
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
		// childPosition is ignored; each group holds a single view.
		return children.get(groupPosition);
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
		// Must stay 1 because getChild ignores childPosition.
		return 1; // chaque ligne n'a qu'un seul element (view)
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
		// At density 1.5, the row is 50 × 1.5 = 75 px high and the label padding is 56 × 1.5 = 84
		// px.
		float resolutionFactor = context.getResources().getDisplayMetrics().density;
		
		
	    LinearLayout lnParent = new LinearLayout(context);
		
		// hauteur du Group, apres application du facteur de résolution
	    AbsListView.LayoutParams linearLayoutParam = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int)(50.0*resolutionFactor));
	    lnParent.setLayoutParams(linearLayoutParam);
	    lnParent.setOrientation(LinearLayout.VERTICAL);
	    lnParent.setGravity(Gravity.CENTER_VERTICAL);
	    
	    // creation de l'objet TextView contenant le Libelle du Group et attribution des attributs graphiques
	    TextView textView = new TextView(context);
	    AbsListView.LayoutParams lp = new AbsListView.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    textView.setLayoutParams(lp);
	    textView.setGravity(Gravity.LEFT);
	    textView.setPadding((int)(56.0*resolutionFactor), 0, 0, 0);
	    textView.setTextColor(Color.parseColor("#606060"));
		    
	    // definition du libellé du Group
	    textView.setText(getGroup(groupPosition).toString());
	    textView.setTextSize(18);
	    
	    lnParent.addView(textView);
	    return lnParent;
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

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{
		
		// convertView is ignored; the same View instance is returned every time this group
		// expands.
		View layout = children.get(groupPosition);
		// Raw pixel values, applied again on each call.
		layout.setPadding(1,15,1,25);

		configureThemeColor(layout);
		
		return (layout);
	}
	
	@SuppressWarnings("deprecation")
	private void configureThemeColor(View layout)
	{
		layout.setBackgroundColor(Color.parseColor("#FBFBFB"));
		
		//Coloration uniquement des titres principaux breviaire de couleur
	    TextView infoIcon01 = (TextView)layout.findViewById(R.id.infoIcon01);
	    TextView infoIcon02 = (TextView)layout.findViewById(R.id.infoIcon02);
	    TextView infoIcon03 = (TextView)layout.findViewById(R.id.infoIcon03);
	    TextView infoIcon04 = (TextView)layout.findViewById(R.id.infoIcon04);
	    TextView infoIcon05 = (TextView)layout.findViewById(R.id.infoIcon05);
	    TextView infoIcon06 = (TextView)layout.findViewById(R.id.infoIcon06);
	    TextView infoIcon07 = (TextView)layout.findViewById(R.id.infoIcon07);
	    TextView infoIcon08 = (TextView)layout.findViewById(R.id.infoIcon08);
	    if (infoIcon01!=null) infoIcon01.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon02!=null) infoIcon02.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon03!=null) infoIcon03.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon04!=null) infoIcon04.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon05!=null) infoIcon05.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon06!=null) infoIcon06.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon07!=null) infoIcon07.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoIcon08!=null) infoIcon08.setTextColor(Color.parseColor("#67A3DB"));
	    
	    //Coloration uniquement des intitules des infos
	    TextView infoOption01 = (TextView)layout.findViewById(R.id.infoOption01);
	    TextView infoOption02 = (TextView)layout.findViewById(R.id.infoOption02);
	    TextView infoOption03 = (TextView)layout.findViewById(R.id.infoOption03);
	    TextView infoOption04 = (TextView)layout.findViewById(R.id.infoOption04);
	    TextView infoOption05 = (TextView)layout.findViewById(R.id.infoOption05);
	    TextView infoOption06 = (TextView)layout.findViewById(R.id.infoOption06);
	    TextView infoOption07 = (TextView)layout.findViewById(R.id.infoOption07);
	    // infoOption07a holds R.id.infoOption07b and infoOption07b holds R.id.infoOption07a. Both
	    // get the same color, so the crossed pairing has no visible effect.
	    TextView infoOption07a = (TextView)layout.findViewById(R.id.infoOption07b);
	    TextView infoOption07b = (TextView)layout.findViewById(R.id.infoOption07a);
	    TextView infoOption08 = (TextView)layout.findViewById(R.id.infoOption08);
	    
	    if (infoOption01!=null) infoOption01.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption02!=null) infoOption02.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption03!=null) infoOption03.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption04!=null) infoOption04.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption05!=null) infoOption05.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption06!=null) infoOption06.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption07!=null) infoOption07.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption07a!=null) infoOption07a.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption07b!=null) infoOption07b.setTextColor(Color.parseColor("#67A3DB"));
	    if (infoOption08!=null) infoOption08.setTextColor(Color.parseColor("#67A3DB"));
	    
	}

}
