/*
 * Models a navigator as nested components built from Data. It has sections, each with a title and
 * entries, and each entry has a selection state, icon, notification, commands and display items.
 * At each level, getComponent maps a child type name to the matching inner class, and the casts on
 * those properties rely on these lookups. The inner classes are non-static, so each instance
 * belongs to an enclosing NavigatorComponent.
 */
package com.oracle.apps.crm.mobile.android.common.component.application;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.TransitionableComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NavigatorComponent extends CommonComponent
{
	/**
	 * Type name that ApplicationComponent uses when it requests its navigator property.
	 */
	public static final String NAME = "navigator";
	
	private static final String NAVIGATOR_SECTIONS = "sections";
	private static final String NAVIGATOR_SECTION = "section";
	
	/**
	 * A section: a title expression and an array of "entry" children, which getComponent answers
	 * with NavigatorSectionEntry.
	 */
	public class NavigatorSection extends CommonComponent
	{
		private static final String NAVIGATOR_SECTION_TITLE = "title";
		private static final String NAVIGATOR_SECTION_ENTRIES = "entries";
		
		private static final String NAVIGATOR_SECTION_ENTRY = "entry";
		
		private ValueExpression _title = null;
		private PropertyArrayComponent _entries = null;
		
		public void setData(Data data)
		{
			super.setData(data);
			
			_title = ComponentUtil.getValueExpression(data, NAVIGATOR_SECTION_TITLE, String.class, getContext().getElContext());
			_entries = ComponentUtil.createPropertyArrayComponent(data, NAVIGATOR_SECTION_ENTRIES, NAVIGATOR_SECTION_ENTRY, this);
		}
		
		public String getTitle() 
		{
			return ComponentUtil.getStringValueFromExpression(_title, getContext().getElContext());
		}
		
		public List<NavigatorSectionEntry> getEntries() 
		{
			// _entries is null until setData has run.
			return _entries.getChildren();
		}
		
		@Override
		public Component getComponent(String name)
		{
			if(NAVIGATOR_SECTION_ENTRY.equals(name))
			{
				return new NavigatorSectionEntry();
			}
			
			return super.getComponent(name);
		}
		
	}

	/**
	 * One navigator entry. Selection and notification are evaluated from expressions on each call,
	 * while the icon, commands and display items are child components built in setData.
	 */
	public class NavigatorSectionEntry extends CommonComponent
	{
		private static final String NAVIGATOR_SECTION_ENTRY_SELECTED = "selected";
		private static final String NAVIGATOR_SECTION_ENTRY_ICON = "icon";
		private static final String NAVIGATOR_SECTION_ENTRY_NOTIFICATION = "notification";
		private static final String NAVIGATOR_SECTION_ENTRY_COMMANDS = "commands";
		private static final String NAVIGATOR_SECTION_ENTRY_ITEMS = "items";
		
		private ValueExpression _selected = null;
		private ImageComponent _icon = null;
		private ValueExpression _notification = null;
		private NavigatorEntryCommands _commands = null;
		private PropertyArrayComponent _items = null;
		
		public void setData(Data data)
		{
			super.setData(data);
			
			_selected = ComponentUtil.getValueExpression(data, NAVIGATOR_SECTION_ENTRY_SELECTED, Number.class, getContext().getElContext());
			_icon = (ImageComponent)ComponentUtil.createPropertyComponent(data, NAVIGATOR_SECTION_ENTRY_ICON, "image", this);
			_notification = ComponentUtil.getValueExpression(data, NAVIGATOR_SECTION_ENTRY_NOTIFICATION, String.class, getContext().getElContext());
			// The cast relies on getComponent below returning a NavigatorEntryCommands for
			// "commands".
			_commands = (NavigatorEntryCommands)ComponentUtil.createPropertyMapComponent(data, NAVIGATOR_SECTION_ENTRY_COMMANDS, this);
			// Display item types; "outputText" resolves to NavigatorOutputTextComponent through
			// getComponent, and the other two go to the inherited lookup.
			List<String> items = new ArrayList<String>();
			items.add("outputText");
			items.add("outputRichText");
			items.add("image");
			_items = ComponentUtil.createPropertyArrayComponent(data, NAVIGATOR_SECTION_ENTRY_ITEMS, items, this);
		}
		
		public Boolean getSelected()
		{
			// Unlike getRendered, no default value is passed here.
			return ComponentUtil.getBooleanValueFromExpression(_selected, getContext().getElContext());
		}
		
		public ImageComponent getIcon() 
		{
			return _icon;
		}

		public void setIcon(ImageComponent icon) 
		{
			this._icon = icon;
		}

		public String getNotification() 
		{
			return ComponentUtil.getStringValueFromExpression(_notification, getContext().getElContext());
		}
		
		public NavigatorEntryCommands getCommands() 
		{
			return _commands;
		}

		public void setCommands(NavigatorEntryCommands icon) 
		{
			this._commands = icon;
		}

		public List<Component> getItems() 
		{
			return _items.getChildren();
		}
		
		@Override
		public Component getComponent(String name)
		{
			// "commands" and "outputText" get entry-specific classes; any other name uses the
			// inherited lookup.
			if(NAVIGATOR_SECTION_ENTRY_COMMANDS.equals(name))
			{
				return new NavigatorEntryCommands();
			}
			else if("outputText".equals(name))
			{
				return new NavigatorOutputTextComponent();
			}
			
			return super.getComponent(name);
		}

	}
	
	/**
	 * Commands of one entry: a single primary command and an array of contextual commands.
	 */
	public class NavigatorEntryCommands extends CommonComponent
	{
		private static final String NAVIGATOR_ENTRY_COMMANDS_PRIMARY = "primary";
		private static final String NAVIGATOR_ENTRY_COMMANDS_CONTEXT = "context";
		
		private CommandComponent _primary = null;
		private PropertyArrayComponent _contextual = null;
		
		public NavigatorEntryCommands() {
			super();
		}
		/**
		 * Depth-first, pre-order search that returns the component itself when it is a
		 * TransitionableComponent; otherwise it recurses into the children in iteration order and
		 * returns null when none match. Example: for A(B(C*), D*), where starred nodes are
		 * transitionable, it returns C, because B's subtree is searched before D.
		 * Non-transitionable nodes must return a non-null children list.
		 */
		public TransitionableComponent transitionalComponentFromComponent(Component component){
			TransitionableComponent comp = null;
			if(component instanceof TransitionableComponent == false){
				// depth-first search for the first transitionable descendant
				Iterator<?> iterator = component.getChildren().iterator();
				while(iterator.hasNext()){
					Component childComponent = (Component)iterator.next();
					comp = transitionalComponentFromComponent(childComponent);
					if(comp != null) break;
				}
			} else {
				comp = (TransitionableComponent)component;
			}
			return comp; 
		}
		public void setData(Data data)
		{
			super.setData(data);
			
			// The primary slot holds one "command" or "goCommand", while the contextual array
			// accepts four types, including the action variants.
			_primary = (CommandComponent)ComponentUtil.createPropertyComponent(data, NAVIGATOR_ENTRY_COMMANDS_PRIMARY, Arrays.asList("command", "goCommand"), this);
			
			List<String> contextData = Arrays.asList("command", "action", "goCommand", "goAction");
			_contextual = ComponentUtil.createPropertyArrayComponent(data, NAVIGATOR_ENTRY_COMMANDS_CONTEXT, contextData, this);
		}
		
		public CommandComponent getPrimary()
		{
			return _primary;
		}
		
		public void setPrimary(CommandComponent primary)
		{
			this._primary = primary;
		}
		
		public List<CommandComponent> getContextual()
		{
			return this._contextual.getChildren();
		}
		
	}

	/**
	 * Array of section children; it is null until setData has run.
	 */
	private PropertyArrayComponent _sections = null;
	
	public NavigatorComponent()
	{
		super();
	}
	
	public void setData(Data data)
	{
		super.setData(data);
		
		// Sections use the child type "section", which getComponent below answers with
		// NavigatorSection.
		_sections = ComponentUtil.createPropertyArrayComponent(data, NAVIGATOR_SECTIONS, NAVIGATOR_SECTION, this);
	}

	public List<NavigatorSection> getSections()
	{
		return _sections.getChildren();
	}
	
	@Override
    public Component getComponent(String type)
	{
		// "section" yields the inner NavigatorSection; every other type goes to the inherited
		// lookup.
		if(NAVIGATOR_SECTION.equals(type))
		{
			return new NavigatorSection();
		}
		
		return super.getComponent(type);
	}

}
