/*
 * Builds the top-level application model from Data: a title expression, an icon, a simple query, a
 * command map, a navigator and a list of page-like content children, each created through
 * ComponentUtil with this component as parent. getComponent answers the type "commands" with an
 * ApplicationCommands, which the cast on the commands property relies on. When offline use is
 * allowed and the home page is stored locally, that inner class rewrites the "primary" command
 * data before building its children. The Settings, LocalStorage and CredentialManager singletons
 * supply the state it reads.
 */
package com.oracle.apps.crm.mobile.android.common.component.application;

import android.os.Environment;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.query.QuerySimpleComponent;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationComponent extends CommonComponent
{
	private static final String APPLICATION_TITLE = "title";
	private static final String APPLICATION_ICON = "icon";
	private static final String APPLICATION_QUERY = "query";
	private static final String APPLICATION_QUERY_SIMPLE = "querySimple";
	private static final String APPLICATION_COMMANDS = "commands";
	private static final String APPLICATION_NAVIGATOR = "navigator";
	private static final String APPLICATION_CONTENT = "content";
	
	/**
	 * Suffix appended after the user name when ApplicationCommands builds the per-user attachment
	 * cache path.
	 */
	public static final String LOCAL_STORAGE_DIRECTORY = "/Oracle/attachments/";
	
	private ValueExpression _title = null;
	private ImageComponent _icon = null;
	private QuerySimpleComponent _query = null;
	private ApplicationCommands _commands = null;
	private NavigatorComponent _navigator = null;
	private PropertyArrayComponent _content = null;
	
	public void setData(Data data)
	{
		super.setData(data);
		
		_title = ComponentUtil.getValueExpression(data, APPLICATION_TITLE, String.class, getContext().getElContext());
		// The icon is requested as type "image" and the query as type "querySimple"; the casts
		// assume those types resolve to ImageComponent and QuerySimpleComponent.
		_icon = (ImageComponent) ComponentUtil.createPropertyComponent(data, APPLICATION_ICON, "image", this);
		_query = (QuerySimpleComponent) ComponentUtil.createPropertyComponent(data, APPLICATION_QUERY, APPLICATION_QUERY_SIMPLE, this);
		_commands = (ApplicationCommands) ComponentUtil.createPropertyMapComponent(data, APPLICATION_COMMANDS, this);
		_navigator = (NavigatorComponent) ComponentUtil.createPropertyComponent(data, APPLICATION_NAVIGATOR, NavigatorComponent.NAME, this);
		// Child types accepted for the "content" array: the six page kinds plus inputHidden.
		List<String> content = new ArrayList<String>();
		content.add("pageSpringboard");
		content.add("pageList");
		content.add("pageForm");
		content.add("pageCalendar");
		content.add("pageCarousel");
		content.add("pageMap");
		content.add("inputHidden");
		_content = ComponentUtil.createPropertyArrayComponent(data, APPLICATION_CONTENT, content, this);
	}
	
	public String getTitle()
	{
		return ComponentUtil.getStringValueFromExpression(_title, getContext().getElContext());
	}

	public ImageComponent getIcon() {
		return _icon;
	}

	public void setIcon(ImageComponent icon) {
		this._icon = icon;
	}

	public QuerySimpleComponent getQuery() {
		return _query;
	}

	public void setQuery(QuerySimpleComponent query) {
		this._query = query;
	}

	public ApplicationCommands getCommands() {
		return _commands;
	}

	public void setCommands(ApplicationCommands commands) {
		this._commands = commands;
	}

	public NavigatorComponent getNavigator() {
		return _navigator;
	}

	public void setNavigator(NavigatorComponent navigator) {
		this._navigator = navigator;
	}
	
	/**
	 * _content is null until setData has run, so calling this earlier throws a
	 * NullPointerException.
	 */
	public List<Component> getContent()
	{
		return _content.getChildren();
	}
	
	/**
	 * Command map of the application, with a "primary" array of command or goCommand children. Its
	 * setData may insert an online/offline toggle and an attachment command into the data before
	 * those children are built.
	 */
	public class ApplicationCommands extends CommonComponent
	{
		private static final String APPLICATION_COMMANDS_PRIMARY = "primary";
		
		private PropertyArrayComponent _primary = null;
		
		@Override
		public void setData(Data data)
		{
			super.setData(data);
			
			if(Settings.getCurrentInstance().getAllowOffline()){
		    	
				if (LocalStorage.getCurrentInstance().isDataAvailable("application://home")) {
					// When the data has no "primary" child, an empty one is created and attached,
					// so the inserted commands have a place to go.
					Data primarDataCommand = ComponentUtil.findFirstChildData(data, APPLICATION_COMMANDS_PRIMARY);
					if(primarDataCommand==null){
						primarDataCommand=new Data(APPLICATION_COMMANDS_PRIMARY);
						data.add(primarDataCommand);
					}

					Map<String, Object> dataList=new HashMap<String, Object>();
					dataList.put("type", "command");

					// In in-app offline mode the toggle offers working online; otherwise it offers
					// working offline.
					if(Settings.getCurrentInstance().getInAppOfflineMode()){
						dataList.put("action", "#{Application.goOnline.exectue()}");
						dataList.put("text", StringUtil.getString(R.string.offline_workonline));
						dataList.put("icon", "drawable://ic_online.png");

					}else{
						dataList.put("action", "#{Application.goOffline.exectue()}");
						dataList.put("text", StringUtil.getString(R.string.offline_workoffline));
						dataList.put("icon", "drawable://ic_offline.png");
					}

					List<Data> primarDataArrayCommand = primarDataCommand.get();
					// Inserting at index 0 puts the toggle ahead of the commands that came from
					// the data.
					primarDataArrayCommand.add(0, new Data(dataList));

					// Path is external files dir + download cache path + "/" + user name +
					// "/Oracle/attachments/", so each user has a separate attachment folder. Without
					// external storage there is no such folder.
					File externalFilesDir = Application.getCurrentInstance().getExternalFilesDir(null);
					// Example: external files dir "/ext/files", cache path "/cache" and user "u1"
					// give "/ext/files/cache/u1/Oracle/attachments/". A null external files dir
					// turns into the text "null" here, and the listing below is skipped in that
					// case.
					String cachePictureDirectory = externalFilesDir + Environment.getDownloadCacheDirectory().getPath()
							+"/"+CredentialManager.getCurrentInstance().getUserName()+
							ApplicationComponent.LOCAL_STORAGE_DIRECTORY;
					File cacheFile = new File(cachePictureDirectory);

					if(externalFilesDir!=null){        		
						File[] files =cacheFile.listFiles();
						// listFiles returns null when the folder is missing. The attachment
						// command is added only in offline mode with at least one file present.
						if(files!=null&&files.length>0&&Settings.getCurrentInstance().getInAppOfflineMode()){
							dataList=new HashMap<String, Object>();
							dataList.put("type", "command");

							// Only the last pass counts; the loop just fills the same map when in
							// offline mode.
							for(File f: files) {
								if(f!=null && Settings.getCurrentInstance().getInAppOfflineMode()){
									dataList.put("action", "#{Application.showAttachment.exectue()}");
									dataList.put("text", StringUtil.getString(R.string.title_activity_attachment));
									dataList.put("icon", "drawable://ic_download.png");
								}
							}

							// The attachment command goes to index 0 and a second toggle to index
							// 1. The list then reads: attachment, toggle, earlier toggle, then the
							// data's own commands.
							primarDataArrayCommand.add(0, new Data(dataList));

							dataList=new HashMap<String, Object>();

							dataList.put("type", "command");
							if(Settings.getCurrentInstance().getInAppOfflineMode()){
								dataList.put("action", "#{Application.goOnline.exectue()}");
								dataList.put("text", StringUtil.getString(R.string.offline_workonline));
								dataList.put("icon", "drawable://ic_online.png");

							}else{
								dataList.put("action", "#{Application.goOffline.exectue()}");
								dataList.put("text", StringUtil.getString(R.string.offline_workoffline));
								dataList.put("icon", "drawable://ic_offline.png");
							}
							primarDataArrayCommand.add(1, new Data(dataList));

						}

					}

					// keep the first two entries, drop any further online/offline toggles
					primarDataCommand.clear();
					for(int i=0; i<primarDataArrayCommand.size();i++){
						Data data1 = primarDataArrayCommand.get(i);
						// Trace: offline with cached files gives [attachment, goOnline, goOnline,
						// c1, c2]. Indices 0 and 1 stay, the goOnline at index 2 is dropped, and
						// c1 and c2 stay unless their action is one of the two toggle actions.
						if(i>1){
							String action =data1.get("action", String.class);
							// Entries without an action are always kept.
							if(action==null){
								primarDataCommand.add(data1);
							}else{
								if(!action.equals("#{Application.goOnline.exectue()}") && !action.equals("#{Application.goOffline.exectue()}")){
									primarDataCommand.add(data1);
								}
							}

						}else{
							primarDataCommand.add(data1);
						}

					}

				}
				
			
			}
			
			// This runs after any rewrite, whether or not one happened, so the primary children
			// reflect the inserted commands. Only "command" and "goCommand" types are accepted.
			_primary = ComponentUtil.createPropertyArrayComponent(data, APPLICATION_COMMANDS_PRIMARY, Arrays.asList("command", "goCommand"), this);
		}

		public List<CommandComponent> getPrimary()
		{
			// _primary is null until setData has run.
			return _primary.getChildren();
		}
		
		@Override
		public Component getComponent(String name) {
			return super.getComponent(name);
		}
		
	}
	
	@Override
    public Component getComponent(String type)
	{
		// "commands" yields the inner ApplicationCommands, tied to this instance; every other type
		// falls through to the inherited lookup.
		if(APPLICATION_COMMANDS.equals(type))
		{
			return new ApplicationCommands();
		}
		
		return super.getComponent(type);
	}

}
