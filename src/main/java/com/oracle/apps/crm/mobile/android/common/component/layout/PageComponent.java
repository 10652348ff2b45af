/*
 * Builds a page component from a Data description and fills in any navigation commands the
 * description lacks. setData is the entry point: it registers the page's bindings in the shared EL
 * context, keeps title, subtitle, window state and transition settings as value expressions, and
 * builds nested command, view, message and content sub-components. The getComponent overrides map
 * property names to the inner classes PageCommands, PageViews and their item types, and the casts
 * after each createPropertyMapComponent call depend on that mapping. The getters evaluate their
 * expressions against the current EL context on every call, so results follow later changes to the
 * bound data.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout;

import com.oracle.apps.crm.mobile.android.common.component.CommonComponent;
import com.oracle.apps.crm.mobile.android.common.component.application.NavigatorComponent;
import com.oracle.apps.crm.mobile.android.common.component.layout.springboard.PageSpringboardComponent;
import com.oracle.apps.crm.mobile.android.common.component.nav.CommandComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.MessageComponent;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.ActionTargetComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.FormComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.component.components.model.BindingsComponent;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ExpressionFactory;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;
import com.oracle.apps.crm.mobile.android.core.util.StringUtil;
import com.oracle.apps.crmod.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TransitionableComponent so other code can read and override how this page animates
 * in, through getTransition and setTransition.
 */
public class PageComponent extends CommonComponent implements TransitionableComponent {
  private static final String BINDINGS = "bindings";
  private static final String MESSAGES = "messages";
  private static final String VIEWS = "views";
  private static final String COMMANDS = "commands";
  private static final String CONTENT = "content";
  private static final String TITLE = "title";
  private static final String SUBTITLE = "subtitle";
  private static final String WINDOW_STATE = "windowState";
  private static final String TRANSITION = "transition";
  private static final String TRANSITION_TARGET = "transitionTarget";
  private static final String TRANSITION_TARGET_ID = "transitionTargetId";
  /**
   * When present, its binding is published in the context's EL context under the bindings' name,
   * so expressions that use that name resolve against it.
   */
  private BindingsComponent _bindings;

  /**
   * Children are built from the "content" array, limited to the two type names listed in setData.
   */
  protected PropertyArrayComponent _content;
  private PropertyArrayComponent _messages;
  private PageViews _views;
  protected PageCommands _commands;
  /**
   * These expressions are stored unevaluated, and each getter resolves its own on demand.
   */
  private ValueExpression _title;
  private ValueExpression _subtitle;
  private ValueExpression _windowState;
  private ValueExpression _transition;
  private ValueExpression _transitionTarget;
  private ValueExpression _transitionTargetId;

  /**
   * @param data The data object defining this component.
   */
  @Override
  public void setData(Data data) {
    // The parent setup runs first, and the EL context fetched next resolves every expression this
    // method reads.
    super.setData(data);
    ELContext elContext = getContext().getElContext();

    _bindings = (BindingsComponent)ComponentUtil.createPropertyComponent(data, BINDINGS, BINDINGS, this);
    // A null binding deletes the name from the EL context, so an earlier value under that name no
    // longer resolves on this page.
    if (_bindings != null) {
      if (_bindings.getBinding() != null) {
        getContext().getElContext().putContext(_bindings.getName(), _bindings.getBinding());
      } else {
        getContext().getElContext().deleteContext(_bindings.getName());
      }
    }

    _title = ComponentUtil.getValueExpression(data, TITLE, elContext);
    _subtitle = ComponentUtil.getValueExpression(data, SUBTITLE, elContext);
    _windowState = ComponentUtil.getValueExpression(data, WINDOW_STATE, elContext);
    _transition = ComponentUtil.getValueExpression(data, TRANSITION, elContext);
    _transitionTarget = ComponentUtil.getValueExpression(data, TRANSITION_TARGET, elContext);
    _transitionTargetId = ComponentUtil.getValueExpression(data, TRANSITION_TARGET_ID, elContext);
    
    // Both casts rely on getComponent below returning PageCommands for "commands" and PageViews
    // for "views".
    _commands = (PageCommands)ComponentUtil.createPropertyMapComponent(data, COMMANDS, this);
    _views = (PageViews)ComponentUtil.createPropertyMapComponent(data, VIEWS, this);
    _messages = ComponentUtil.createPropertyArrayComponent(data, MESSAGES, "message", this);
    // Only these two type names are passed for the content array's children.
    List<String> contentTypes = new ArrayList<String>();
    contentTypes.add("inputHidden");
    contentTypes.add("archive");
    _content = ComponentUtil.createPropertyArrayComponent(data, CONTENT, contentTypes, this);
    
    // Without a commands map in the data, an empty PageCommands is built and its Data node is
    // appended to the page data. setTop and setBack need that node, because they replace their
    // entries inside it.
    if (_commands == null) {
      _commands = new PageCommands();
      _commands.setParent(this);
      Data commandsData = new Data(COMMANDS);
      data.add(commandsData);
      _commands.setData(commandsData);
    }

    // For pages hosted in an ActionTargetComponent, a return command is added unless one was
    // declared, the page is a springboard, or the page or any ancestor is a NavigatorComponent.
    if (getParent() instanceof ActionTargetComponent) {
      if (_commands.getBack() == null && !(this instanceof PageSpringboardComponent) &&
          !childOfNavigatorComponentForComponent(this)) {
        
        // The return command's label is the title of the first page found depth-first under the
        // root form, which may be this page itself.
        FormComponent rootForm = getFormComponent();
        PageComponent rootPage = findFirstPageComponentFromComponent(rootForm);
        
        if (rootPage != null) {
          // valueOf is case-sensitive, so "Push" lands in the catch and becomes none, although
          // getTransition reads the same string as push. A missing value also gives none.
          String pageTransitionString =
            ComponentUtil.getStringValueFromExpression(_transition, getContext().getElContext());
          TransitionableComponentTransition pageTransition;

          try {
            if (pageTransitionString != null) {
              pageTransition = TransitionableComponentTransition.valueOf(pageTransitionString);
            } else {
              pageTransition = TransitionableComponentTransition.none;
            }
          } catch (Exception e) {
            pageTransition = TransitionableComponentTransition.none;
          }

          // Only push, open, openModal and none add a command. pop, close, closeModal and
          // undefined add nothing here.
          if (pageTransition.equals(TransitionableComponentTransition.push) ||
              pageTransition.equals(TransitionableComponentTransition.open) ||
              pageTransition.equals(TransitionableComponentTransition.openModal) ||
              pageTransition.equals(TransitionableComponentTransition.none)) {

            Map<String, Object> commandDataMap = new HashMap<String, Object>();
            commandDataMap.put("type", "command");
            // Every generated return command runs the history back action. Only its slot and label
            // depend on the transition.
            commandDataMap.put("action", "#{History.back.execute()}");
    
            // For open, the back action fills the top slot, which also stops the default top
            // commands below from being generated.
            if (pageTransition.equals(TransitionableComponentTransition.open)) {
              if (rootPage.getTitle() != null) {
                commandDataMap.put("text", rootPage.getTitle());
              }
              
              CommandComponent c =
                (CommandComponent)ComponentUtil.createComponentFromData(new Data(commandDataMap), this);
              _commands.setTop(c);
              
            } else if (pageTransition.equals(TransitionableComponentTransition.openModal)) {
              commandDataMap.put("text", "Cancel");

              CommandComponent c =
                (CommandComponent)ComponentUtil.createComponentFromData(new Data(commandDataMap), this);
              _commands._secondary.insertChild(c, 0);
              
            } else {
              if (rootPage.getTitle() != null) {
                commandDataMap.put("text", rootPage.getTitle());
              }
              
              CommandComponent c =
                (CommandComponent)ComponentUtil.createComponentFromData(new Data(commandDataMap), this);
              _commands.setBack(c);
            }
          }
        }
      }
      
      // A page in an action target that still has no top command gets a history-top command aimed
      // at the page springboard. It is disabled while History.top.enabled is false, and only
      // springboard pages get the close transition.
      if (_commands.getTop() == null) {
        Map<String, Object> commandDataMap = new HashMap<String, Object>();
        commandDataMap.put("type", "command");
        commandDataMap.put("action", "#{History.top.execute()}");
        commandDataMap.put("disabled", "#{!History.top.enabled}");

        commandDataMap.put("targetType", "pageSpringboard");
        commandDataMap.put("targetTitle", "");
          
        if (this instanceof PageSpringboardComponent) {
          commandDataMap.put("transition", TransitionableComponentTransition.close);
        }
        
        Data commandData = new Data(commandDataMap);
        _commands.setTop(((CommandComponent)ComponentUtil.createComponentFromData(commandData, this)));
      }
    }
    
    // This runs for pages that still lack a top command, which here means pages outside an
    // ActionTargetComponent, because the block above sets one. The rule is reversed from that
    // block: non-springboard pages get the close transition and an unsaved-changes confirmation,
    // and springboard pages get neither.
    if (_commands.getTop() == null) {
      Map<String, Object> commandDataMap = new HashMap<String, Object>();
      commandDataMap.put("type", "command");
      commandDataMap.put("action", "#{History.top.execute()}");
      commandDataMap.put("disabled", "#{!History.top.enabled}");

      commandDataMap.put("targetType", "pageSpringboard");
      commandDataMap.put("targetTitle", "");
      
      if (!(this instanceof PageSpringboardComponent)) {
        commandDataMap.put("transition", TransitionableComponentTransition.close);
      }
      
      if (!(this instanceof PageSpringboardComponent)) {
        commandDataMap.put("confirmation", StringUtil.getString(R.string.unsavedchanges_confirmation_message));
      }
      
      Data commandData = new Data(commandDataMap);
      _commands.setTop((CommandComponent)ComponentUtil.createComponentFromData(commandData, this));
    }
  }

  /**
   * Searches depth-first in pre-order and returns the component itself if it is a page. Otherwise
   * it returns the first match among the children in order, or null if none is found. A null
   * result from one child fails the instanceof test, so the loop moves on to the next child.
   */
  public PageComponent findFirstPageComponentFromComponent(Component component) {
    PageComponent pageComponent = null;
    if (!(component instanceof PageComponent)) {
      for (Component child : component.getChildren()) {
        pageComponent = findFirstPageComponentFromComponent(child);
        if (pageComponent instanceof PageComponent) {
          break;
        }
      }
    } else {
      pageComponent = (PageComponent)component;
    }
    
    return pageComponent;
  }
  
  /**
   * Walks the parent chain from the given component. It returns true as soon as it reaches a
   * NavigatorComponent, including the component itself, and false when the chain ends at null.
   */
  public Boolean childOfNavigatorComponentForComponent(Component component) {
    if (component == null) {
      return false;
    } else if (component instanceof NavigatorComponent) {
      return true;
    } else {
      return childOfNavigatorComponentForComponent(component.getParent());
    }
  }
  
  /**
   * Holds a page's "related" view group and its "secondary" item list. Both are built only when
   * the page data has a "views" map.
   */
  public class PageViews extends CommonComponent {
    private static final String PAGE_VIEWS_RELATED = "related";
    private static final String PAGE_VIEWS_SECONDARY = "secondary";
    private static final String PAGE_VIEWS_SECONDARY_ITEM = "item";
    
    private PageViewsRelated _related;
    private PropertyArrayComponent _secondary;

    @Override
    public void setData(Data data) {
      super.setData(data);
      // The cast relies on getComponent below returning PageViewsRelated for "related".
      _related = (PageViewsRelated)ComponentUtil.createPropertyMapComponent(data, PAGE_VIEWS_RELATED, this);
      _secondary = ComponentUtil.createPropertyArrayComponent(data, PAGE_VIEWS_SECONDARY, PAGE_VIEWS_SECONDARY_ITEM, this);
    }
    
    public PageViewsRelated getRelated() {
      return _related;
    }
    
    public void setRelated(PageViewsRelated related) {
      _related = related;
    }
    
    /**
     * Empty if the data had no secondary array.
     */
    public List<Component> getSecondary() {
      return _secondary.getChildren();
    }

    /**
     * Maps "related" and "item" to the inner view classes, and any other name is passed to the
     * parent factory.
     */
    @Override
    public Component getComponent(String name) {
      if (PAGE_VIEWS_RELATED.equals(name)) {
        return new PageViewsRelated();
      } else if (PAGE_VIEWS_SECONDARY_ITEM.equals(name)) {
        return new PageViewsSecondaryItem();
      }
      return super.getComponent(name);
    }

    /**
     * A group of related view items. Each item carries its own selection, lock and primary
     * command.
     */
    public class PageViewsRelated extends CommonComponent {
      private static final String PAGE_VIEW_RELATED_ITEMS = "items";
      private static final String PAGE_VIEW_RELATED_ITEM = "item";

      private PropertyArrayComponent _items;

      @Override
      public void setData(Data data) {
        super.setData(data);
        _items = ComponentUtil.createPropertyArrayComponent(data, PAGE_VIEW_RELATED_ITEMS, PAGE_VIEW_RELATED_ITEM, this);
      }

      public List<PageViewsRelatedItem> getItems() {
        return _items.getChildren();
      }

      @Override
      public String getCustomizationId() {
        /**
         * If the customization id is not specified, default to the number of items.
         */
        
        String customizationId = super.getCustomizationId();

        // With no id set and three items, the id becomes "3". A null item list gives "0".
        if (customizationId == null || customizationId.length() == 0) {
          List<PageViewsRelatedItem> items = getItems();
          customizationId = Integer.toString(items != null ? items.size() : 0);
        }

        return customizationId;
      }
      
      @Override
      public Component getComponent(String name) {
        if (PAGE_VIEW_RELATED_ITEM.equals(name)) {
          return new PageViewsRelatedItem();
        }
        
        return super.getComponent(name);
      }
      
      /**
       * One related view entry. selected and positionLocked are kept as Number-typed expressions
       * and converted to Boolean each time they are read.
       */
      public class PageViewsRelatedItem extends CommonComponent {
        private static final String PAGE_VIEW_RELATED_ITEM_SELECTED = "selected";
        private static final String PAGE_VIEW_RELATED_ITEM_POSITION_LOCKED = "positionLocked";
        private static final String PAGE_VIEW_RELATED_ITEM_COMMANDS = "commands";

        private ValueExpression _selected;
        private ValueExpression _positionLocked;
        private PageViewsRelatedItemCommands _commands;
        
        @Override
        public void setData(Data data) {
          super.setData(data);
          // Number is passed as the expected type, and the getters below turn the numeric result
          // into a Boolean.
          Class<Number> c = Number.class;
          
          ELContext elContext = getContext().getElContext();
          _selected = ComponentUtil.getValueExpression(data,  PAGE_VIEW_RELATED_ITEM_SELECTED, c, elContext);
          _positionLocked =
            ComponentUtil.getValueExpression(data,  PAGE_VIEW_RELATED_ITEM_POSITION_LOCKED, Number.class, elContext);
          // The cast relies on getComponent below returning PageViewsRelatedItemCommands for
          // "commands".
          _commands =
              (PageViewsRelatedItemCommands)ComponentUtil.createPropertyMapComponent(data, PAGE_VIEW_RELATED_ITEM_COMMANDS,
                                                                                                                  this);
          
        }
        
        public Boolean getSelected() {
          return ComponentUtil.getBooleanValueFromExpression(_selected, getContext().getElContext());
        }
        
        public Boolean getPositionLocked() {
          return ComponentUtil.getBooleanValueFromExpression(_positionLocked, getContext().getElContext());
        }
        
        public PageViewsRelatedItemCommands getCommands() {
          return _commands;
        }
        
        public void setCommands(PageViewsRelatedItemCommands commands) {
          _commands = commands;
        }

        @Override
        public String getCustomizationId() {
          String customizationId = super.getCustomizationId();
          
          // Without an explicit id, the primary command's text becomes the id. This needs a
          // commands map with a primary command.
          if (customizationId == null || customizationId.length() == 0) {
            customizationId = _commands.getPrimary().getText();
          }
          
          return customizationId;
        }

        @Override
        public Component getComponent(String name) {
          if (PAGE_VIEW_RELATED_ITEM_COMMANDS.equals(name)) {
            return new PageViewsRelatedItemCommands();
          }
          
          return super.getComponent(name);
        }

        /**
         * Holds just the single primary command of a related item, which may be of type "command"
         * or "goCommand".
         */
        public class PageViewsRelatedItemCommands extends CommonComponent {
          private static final String PAGE_VIEW_RELATED_ITEM_COMMANDS_PRIMARY = "primary";

          private CommandComponent _primary;

          @Override
          public void setData(Data data) {
            super.setData(data);
            _primary =
              (CommandComponent)ComponentUtil.createPropertyComponent(data, PAGE_VIEW_RELATED_ITEM_COMMANDS_PRIMARY,
                                                                      Arrays.asList(new String[]{"command", "goCommand"}),
                                                                      this);
          }

          public CommandComponent getPrimary() {
            return _primary;
          }

          public void setPrimary(CommandComponent primary) {
            _primary = primary;
          }
        }
      }
    }
    
    /**
     * One entry of the secondary view list. Its selected flag is a Number-typed expression
     * converted to Boolean on read, and it has a commands holder with one primary command.
     */
    public class PageViewsSecondaryItem extends CommonComponent {
      private static final String PAGE_VIEW_SECONDARY_ITEM_SELECTED = "selected";
      private static final String PAGE_VIEW_SECONDARY_ITEM_COMMANDS = "commands";

      private ValueExpression _selected;
      private PageViewsSecondaryItemCommands _commands;
      
      @Override
      public void setData(Data data) {
        super.setData(data);
        
        _selected =
          ComponentUtil.getValueExpression(data, PAGE_VIEW_SECONDARY_ITEM_SELECTED, Number.class,
                                           getContext().getElContext());
        // The cast relies on getComponent below returning PageViewsSecondaryItemCommands for
        // "commands".
        _commands =
            (PageViewsSecondaryItemCommands)ComponentUtil.createPropertyMapComponent(data, PAGE_VIEW_SECONDARY_ITEM_COMMANDS,
                                                                                                                this);
      }
      
      public Boolean getSelected() {
        return ComponentUtil.getBooleanValueFromExpression(_selected, getContext().getElContext());
      }
      
      public PageViewsSecondaryItemCommands getCommands() {
        return _commands;
      }
      
      public void setCommands(PageViewsSecondaryItemCommands commands) {
        _commands = commands;
      }
      
      @Override
      public Component getComponent(String name) {
        if (PAGE_VIEW_SECONDARY_ITEM_COMMANDS.equals(name)) {
          return new PageViewsSecondaryItemCommands();
        }
        
        return super.getComponent(name);
      }
    
      /**
       * Holds the secondary item's primary command, accepting the same two command type names as
       * the related items.
       */
      public class PageViewsSecondaryItemCommands extends CommonComponent {
        private static final String PAGE_VIEW_SECONDARY_ITEM_COMMANDS_PRIMARY = "primary";

        private CommandComponent _primary;

        @Override
        public void setData(Data data) {
          super.setData(data);
          _primary =
            (CommandComponent)ComponentUtil.createPropertyComponent(data, PAGE_VIEW_SECONDARY_ITEM_COMMANDS_PRIMARY,
                                                                    Arrays.asList(new String[]{"command", "goCommand"}),
                                                                    this);
        }

        public CommandComponent getPrimary() {
          return _primary;
        }
        
        public void setPrimary(CommandComponent primary) {
          _primary = primary;
        }
      }
    }
  }

  /**
   * Each call re-evaluates the title expression, so the title follows the bound data.
   * rootPage.getTitle in setData relies on this.
   */
  public String getTitle() {
    return ComponentUtil.getStringValueFromExpression(_title, getContext().getElContext());
  }
  
  public String getSubtitle() {
    return ComponentUtil.getStringValueFromExpression(_subtitle, getContext().getElContext());
  }

  public String getWindowState() {
    return ComponentUtil.getStringValueFromExpression(_windowState, getContext().getElContext());
  }
  
  @Override
  public TransitionableComponentTransition getTransition() {
    String transitionString =
      ComponentUtil.getStringValueFromExpression(_transition, getContext().getElContext());
    // Matching ignores case, so "PUSH" gives push and "openmodal" gives openModal. Null, unknown
    // strings and "undefined" all give none.
    return  "push".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.push :
            "pop".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.pop :
            "open".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.open :
            "close".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.close :
            "openModal".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.openModal :
            "closeModal".equalsIgnoreCase(transitionString) ?
            TransitionableComponentTransition.closeModal :
            TransitionableComponentTransition.none;
  }
  
  @Override
  public void setTransition(TransitionableComponentTransition transition) {
    // Replaces the stored expression with the constant's name as a literal. The next getTransition
    // call returns the same constant, except that undefined reads back as none.
    ExpressionFactory expressionFactory = new ExpressionFactory(); 
    String transitionName = transition.name();
    _transition = expressionFactory.createValueExpression(getContext().getElContext(), transitionName,
                                                                            String.class);
  }

  public String getTransitionTarget() {
    return ComponentUtil.getStringValueFromExpression(_transitionTarget, getContext().getElContext());
  }
  
  public String getTransitionTargetId() {
    return ComponentUtil.getStringValueFromExpression(_transitionTargetId, getContext().getElContext());
  }
  
  public PageCommands getCommands() {
    return _commands;
  }

  public PageViews getViews() {
    return _views;
  }

  public void setViews(PageViews views) {
    _views = views;
  }

  /**
   * Holds a page's command slots. top, back and settings hold one command each, while primary,
   * secondary and context are ordered lists. Every slot accepts only the "command" and "goCommand"
   * types.
   */
  public class PageCommands extends CommonComponent {
    private static final String TOP = "top";
    private static final String BACK = "back";
    private static final String PRIMARY = "primary";
    private static final String SECONDARY = "secondary";
    private static final String CONTEXT = "context";
    private static final String SETTINGS = "settings";
    private CommandComponent _top;
    private CommandComponent _back;
    private PropertyArrayComponent _primary;
    private PropertyArrayComponent _secondary;
    private PropertyArrayComponent _contextual;
    private CommandComponent _settings;

    /**
     * @param data The data object defining this component.
     */
    @Override
    public void setData(Data data) {
      super.setData(data);
      // Each slot reads its own key from the commands data, and any slot may be null when its key
      // is absent.
      _top =
          (CommandComponent)ComponentUtil.createPropertyComponent(data, TOP, Arrays.asList(new String[]{"command", "goCommand"}),
                                                                  this);
      _back =
          (CommandComponent)ComponentUtil.createPropertyComponent(data, BACK, Arrays.asList(new String[]{"command", "goCommand"}),
                                                                  this);
      _primary =
          ComponentUtil.createPropertyArrayComponent(data, PRIMARY, Arrays.asList(new String[]{"command", "goCommand"}),
                                                     this);
      _secondary =
          ComponentUtil.createPropertyArrayComponent(data, SECONDARY, Arrays.asList(new String[]{"command", "goCommand"}),
                                                     this);
      _settings =
          (CommandComponent)ComponentUtil.createPropertyComponent(data, SETTINGS, Arrays.asList(new String[]{"command", "goCommand"}),
                                                                  this);
      _contextual =
          ComponentUtil.createPropertyArrayComponent(data, CONTEXT, Arrays.asList(new String[]{"command", "goCommand"}),
                                                     this);
    }

    public CommandComponent getTop() {
      return _top;
    }
    
    /**
     * Besides storing the command, it reparents the command here and replaces this component's
     * "top" entry with a new node wrapping the command's data, so the data tree matches the field.
     * It needs setData to have run and a non-null argument.
     */
    public void setTop(CommandComponent top) {
      _top = top;
      _top.setParent(this);
      
      Data topData = new Data(TOP);
      topData.add(top.getData());
      getData().replace(TOP, topData);
    }

    public CommandComponent getBack() {
      return _back;
    }
    
    /**
     * Keeps the field and the "back" entry in the data in step, just as setTop does.
     */
    public void setBack(CommandComponent back) {
      _back = back;
      _back.setParent(this);
      
      Data backData = new Data(BACK);
      backData.add(back.getData());
      getData().replace(BACK, backData);
    }

    public List<CommandComponent> getPrimary() {
      return _primary.getChildren();
    }

    public List<CommandComponent> getSecondary() {
      return _secondary.getChildren();
    }

    public CommandComponent getSettings() {
      return _settings;
    }

    /**
     * Only the field is replaced, and the settings entry in the data is left as it was.
     */
    public void setSettings(CommandComponent settings) {
      _settings = settings;
    }
    
    /**
     * Reads from the list built from the "context" key.
     */
    public List<CommandComponent> getContextual() {
      return _contextual.getChildren();
    }
  }
  
  public List<MessageComponent> getMessages() {
    return _messages.getChildren();
  }
  
  public List<Component> getContent() {
    return _content.getChildren();
  }
  
  /**
   * The factory used when property maps are built by name. It returns a fresh PageCommands for
   * "commands" and a fresh PageViews for "views", and any other name is passed to the parent
   * factory.
   */
  @Override
  public Component getComponent(String name) {
    if (COMMANDS.equals(name)) {
      return new PageCommands();
    } else if(VIEWS.equals(name)){
      return new PageViews();
    }
    return super.getComponent(name);
  }
}
