/*
 * Builds an SWT table with a JFace viewer and a toolbar under it. The fluent setters must run
 * before buildComposite, and setInput only after it, because setInput uses the viewer. Rows are
 * table elements, converted from model lists and back by two converters. When insertion is on, the
 * viewer's list ends with a placeholder element made by elementCreator; editedColumns records
 * which of its columns were filled, and getTableInput hides it by default. Removal and clipboard
 * paste work around that placeholder, change the viewer's list in place and then refresh.
 */
package com.xj.anylogic.components.table;

import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.ImageConstants;
import com.xj.anylogic.ui.TooltipStrings;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> {

    /** Ctrl+V-комбинация */
    public static final int CTRL_V_KEY;
    static {
        // Parses the key combination once and stores the modifier mask plus the key code as one
        // int. The table's key-release listener compares that int with keyCode | stateMask.
        KeyStroke ks = null;
        try {
            ks = KeyStroke.getInstance("Ctrl+v");
        } catch (ParseException e) {
            ErrorHandlingUtils.log(ComponentsPlugin.getDefault(), e);
        }
        CTRL_V_KEY = ks.getModifierKeys() + ks.getNaturalKey();
    }
    /** Shift+Insert-комбинация */
    public static final int SHIF_INSERT_KEY;
    static {
        // Same scheme as the Ctrl+V constant, for Shift+Insert.
        KeyStroke ks = null;
        try {
            ks = KeyStroke.getInstance("Shift+Insert");
        } catch (ParseException e) {
            ErrorHandlingUtils.log(ComponentsPlugin.getDefault(), e);
        }
        SHIF_INSERT_KEY = ks.getModifierKeys() + ks.getNaturalKey();
    }

    /**
     * Created only when a remove action is set before the toolbar is built; its enabled state
     * follows the selection.
     */
    private Button removeButton;
    private Button pasteButton;
    /**
     * Caller-made controls added through addButton and moved into the toolbar when it is built.
     */
    private List<Composite> extraComposites = new ArrayList<>();

    private FormToolkit toolkit;
    /**
     * Either supplied through create(Table) and reparented, or made by buildTable; the editing
     * support reaches it through package access.
     */
    Table table;
    TableViewer tableViewer;
    /**
     * Column order here is the table's column order and also the order in which pasted values fill
     * cells.
     */
    private List<TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object>> columnDescriptors = new ArrayList<>();
    private RemoveAction<TABLE_ELEMENT_TYPE> removeAction;
    AddAction<TABLE_ELEMENT_TYPE> addAction;
    private PasteAction<TABLE_ELEMENT_TYPE> pasteAction;
    ElementCreator<TABLE_ELEMENT_TYPE> elementCreator;
    /**
     * When true, the viewer's list ends with placeholderElement, which the user edits to add a
     * row.
     */
    private boolean insertPossible = true;
    /**
     * Compared by identity (==) against row elements in the label provider, the editing support
     * and the selection listener.
     */
    TABLE_ELEMENT_TYPE placeholderElement;
    /**
     * Last element chosen in a single-row selection; multi-row selections leave it unchanged.
     */
    private TABLE_ELEMENT_TYPE selectedElement;
    /**
     * Per-column flags for the placeholder row only; reset to false by setPlaceholder, and the row
     * is committed once those of all editable columns are true.
     */
    Map<TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object>, Boolean> editedColumns = new HashMap<>();

    /**
     * Applied in setInput; the reverse converter is applied in getModelInput.
     */
    private ListToListConverter<MODEL_ELEMENT_TYPE, TABLE_ELEMENT_TYPE> modelToTableConverter;
    private ListToListConverter<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> tableToModelConverter;

    /**
     * Instances come from the create factories.
     */
    private TableToolbarDecorator() {}

    public static <T, V> TableToolbarDecorator<T, V> create(){
        return new TableToolbarDecorator<>();
    }

    /**
     * The given table is kept, and buildTable moves it under the built composite instead of making
     * a new one.
     */
    public static <T, V> TableToolbarDecorator<T, V> create(Table table){
        TableToolbarDecorator<T, V> ret = create();
        ret.table = table;
        return ret;
    }

    /**
     * Lays out the table above the toolbar in a single-column grid with zero spacing. The table
     * composite grabs the spare space and the toolbar takes its natural height.
     */
    public Composite buildComposite(Composite parent){
        Composite composite = (toolkit != null)
                ? toolkit.createComposite(parent)
                : new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        composite.setLayout(gridLayout);

        Composite tableComposite = (toolkit != null)
                ? toolkit.createComposite(composite)
                : new Composite(composite, SWT.NONE);
        buildTable(tableComposite);
        TableColumnLayout layout = new TableColumnLayout();
        // Column i is paired with descriptor i. This holds because buildTable adds one viewer
        // column per descriptor in list order. Each column gets a resizable weight with the
        // descriptor's minimum width.
        for (int i = 0; i < columnDescriptors.size(); i++) {
            layout.setColumnData(table.getColumn(i),
                    new ColumnWeightData(columnDescriptors.get(i).getWeight(), columnDescriptors.get(i).getMinimumWidth(), true));
        }
        tableComposite.setLayout(layout);

        Composite toolbarComposite = buildToolbar(composite);

        GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // заставить таблицу ужиматься по ширине до минимума
        tableGridData.widthHint = 1;
        tableComposite.setLayoutData(tableGridData);
        GridData toolbarGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        // Pulls the toolbar up by one pixel against the table above it.
        toolbarGridData.verticalIndent = -1;
        toolbarComposite.setLayoutData(toolbarGridData);
        // Sends one selection event, with no event data, through the table's listeners once the
        // widgets exist.
        table.notifyListeners(SWT.Selection, null);
        return composite;
    }

    /**
     * Возвращает список дескрипторов колонок
     * @return
     */
    public List<TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object>> getColumnDescriptors(){
        return columnDescriptors;
    }

    /**
     * Строит таблицу (не её тулбар)
     * @param parent
     */
    protected void buildTable(Composite parent) {
        // A new table allows multi-selection and full-row selection, which lets the remove button
        // delete several rows at once.
        if (table == null){
            table = (toolkit != null)
                    ? toolkit.createTable(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL)
                    : new Table(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        } else {
            table.setParent(parent);
        }
        tableViewer = new TableViewer(table);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // The input must be a List, because getTableInput casts the viewer input to one and takes
        // subList views of it.
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        for (final TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object> descriptor : columnDescriptors) {
            TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
            descriptor.setColumnViewer(viewerColumn);
            viewerColumn.getColumn().setText(descriptor.getName());
            viewerColumn.setLabelProvider(new ColumnLabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object rowElement) {
                    // The placeholder row shows a column's text only after that column was edited.
                    // The Boolean is unboxed, so setPlaceholder must first have filled the map for
                    // every descriptor.
                    if (placeholderElement == rowElement) {
                        if (editedColumns.get(descriptor)) {
                            return descriptor.getLabelProvider().getText((TABLE_ELEMENT_TYPE) rowElement);
                        }
                        return "";
                    }
                    return descriptor.getLabelProvider().getText((TABLE_ELEMENT_TYPE) rowElement);
                }
            });
            // Read-only columns get no editing support, so only editable columns can open an
            // editor.
            if (descriptor.isEditable()){
                viewerColumn.setEditingSupport(new ColumnEditingSupport(this, tableViewer, descriptor));
            }
        }

        // Tab moves to the next cell, cycles within the row and crosses into neighbouring rows;
        // editors can also be opened from the keyboard.
        TableViewerEditor.create(tableViewer, null,
            new ColumnViewerEditorActivationStrategy(tableViewer),
            ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR |
            ColumnViewerEditor.KEYBOARD_ACTIVATION |
            ColumnViewerEditor.TABBING_CYCLE_IN_ROW);
    }

    /**
     * Строит тулбар таблицы
     * @param composite
     */
    private Composite buildToolbar(Composite composite) {
        Composite buttonsComposite = (toolkit != null) ?
                toolkit.createComposite(composite, SWT.BORDER) :
                new Composite(composite, SWT.BORDER);
        // Ten equal-width columns, so up to ten toolbar controls sit in one row before the grid
        // wraps.
        GridLayout gridLayout = new GridLayout(10, true);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        buttonsComposite.setLayout(gridLayout);
        if (removeAction != null) {
            GridData gridData = new GridData();
            buildRemoveButton(buttonsComposite, gridData);
        }
        if (pasteAction != null) {
            GridData gridData = new GridData();
            buildPasteButton(buttonsComposite, gridData);
        }

        for (Composite extraComposite:extraComposites) {
            extraComposite.setParent(buttonsComposite);
            GridData gridData = new GridData();
            extraComposite.setLayoutData(gridData);
        }

        // Runs after the selection settles, and with one row selected it records selectedElement.
        // The remove button is disabled when nothing is selected or when the single selection is
        // the placeholder. A multi-row selection keeps the button enabled, because the mouse-up
        // handler drops the placeholder index itself.
        tableViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ISelection selection = event.getSelection();
                if (selection instanceof StructuredSelection) {
                    StructuredSelection structuredSelection = (StructuredSelection)selection;
                    if (structuredSelection.size() == 1) {
                        selectedElement = (TABLE_ELEMENT_TYPE) structuredSelection.getFirstElement();
                    }
                    if (removeAction != null) {
                        boolean deletedPlaceholder = structuredSelection.size() == 1
                                && selectedElement == placeholderElement;
                        removeButton.setEnabled(
                                !selection.isEmpty() && !deletedPlaceholder);
                    }
                }
            }
        });
        return buttonsComposite;
    }

    /**
     * Строит кнопкy удаления записи из кнопок управления таблицей
     *
     * @param sectionComposite
     * @param gd
     * @return
     */
    private Button buildRemoveButton(Composite sectionComposite, GridData gd) {
        removeButton = (toolkit != null) ?
                toolkit.createButton(sectionComposite, "", SWT.PUSH) :
                new Button(sectionComposite, SWT.PUSH);
        removeButton.setImage(ImageConstants.REMOVE_IMAGE);
        removeButton.setToolTipText(TooltipStrings.REMOVE_BUTTON_TOOLTIP);
        removeButton.setLayoutData(gd);
        removeButton.addMouseTrackListener(new MouseTrackListener() {
            @Override
            public void mouseHover(MouseEvent e) {}

            @Override
            public void mouseExit(MouseEvent e) {
                removeButton.setImage(ImageConstants.REMOVE_IMAGE);
            }

            @Override
            public void mouseEnter(MouseEvent e) {
                // The hover image is shown only while some row is selected.
                if (table.getSelectionIndex() != -1) {
                    removeButton.setImage(ImageConstants.REMOVE_IMAGE_OVER);
                }
            }
        });
        removeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                int[] elementsToRemoveIndices = table.getSelectionIndices();
                if (elementsToRemoveIndices.length == 0)
                    return;
                // Проверка, чтобы нельзя было удалять placeholder
                if (insertPossible) {
                    for (int i = 0; i < elementsToRemoveIndices.length; i++) {
                        if (elementsToRemoveIndices[i] == getTableInput(true).size() - 1){
                            int[] target = new int[elementsToRemoveIndices.length - 1];
                            System.arraycopy(elementsToRemoveIndices, 0, target, 0, i);
                            System.arraycopy(elementsToRemoveIndices, i + 1, target, i, elementsToRemoveIndices.length - (i + 1));
                            elementsToRemoveIndices = target;
                            break;
                        }
                    }
                }
                if (elementsToRemoveIndices.length == 0) return;
                // Removes from the end of the array, so with ascending indices deleting a later
                // row leaves the earlier indices valid. getTableInput() is a subList view, so the
                // removals reach the viewer's list.
                for (int i = elementsToRemoveIndices.length - 1; i >= 0; i --) {
                    getTableInput().remove(elementsToRemoveIndices[i]);
                }
                // The action receives the indices after the rows are already gone from the table
                // list.
                removeAction.remove(elementsToRemoveIndices);
                tableViewer.refresh();
                List<TABLE_ELEMENT_TYPE> remainingElements = getTableInput(true);
                if (!remainingElements.isEmpty()) {
                    // Selects the row that moved into the first removed position, clamped to the
                    // last row. Example: removing {2, 3} from six rows leaves four, and min(2, 3)
                    // = 2.
                    int selectionIndex = Math.min(elementsToRemoveIndices[0], remainingElements.size() - 1);
                    tableViewer.setSelection(new StructuredSelection(remainingElements.get(selectionIndex)), true);
                }
                table.notifyListeners(SWT.Selection, null);
            }
        });
        return removeButton;
    }

    /**
     * Строит кнопкy вставки записей
     * @param sectionComposite
     * @param gd
     */
    private Button buildPasteButton(Composite sectionComposite, GridData gd) {
        pasteButton = (toolkit != null) ?
                toolkit.createButton(sectionComposite, "", SWT.PUSH) :
                new Button(sectionComposite, SWT.PUSH);
        pasteButton.setImage(ImageConstants.PASTE_IMAGE);
        pasteButton.setToolTipText(TooltipStrings.PASTE_BUTTON_TOOLTIP);
        pasteButton.setLayoutData(gd);
        pasteButton.addMouseTrackListener(new MouseTrackListener() {
            @Override
            public void mouseHover(MouseEvent e) {}

            @Override
            public void mouseExit(MouseEvent e) {
                pasteButton.setImage(ImageConstants.PASTE_IMAGE);
            }

            @Override
            public void mouseEnter(MouseEvent e) {
                pasteButton.setImage(ImageConstants.PASTE_IMAGE_OVER);
            }
        });
        pasteButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                pasteFromClipboard();
            }
        });

        // Keyboard paste exists only when a paste action is set, since this listener is added
        // here. It fires on key release when keyCode | stateMask matches either constant.
        getTable().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e){
                if ((e.keyCode | e.stateMask) == CTRL_V_KEY || (e.keyCode | e.stateMask) == SHIF_INSERT_KEY){
                    pasteFromClipboard();
                }
            }
        });
        return pasteButton;
    }

    private void pasteFromClipboard(){
        // The clipboard is disposed right after the text is read; non-text contents give null and
        // nothing is filled in.
        Clipboard clip = new Clipboard(Display.getCurrent());
        String clipboardText = (String) clip.getContents(TextTransfer.getInstance());
        clip.dispose();
        if (clipboardText != null) {
            // Example: "1,5;2,5" has no dot and becomes "1.5 2.5", while "1.5,2.5" becomes "1.5
            // 2.5" with the comma used as a separator.
            String normalizedText = normalizeSeparators(clipboardText, clipboardText.contains("."));
            // Every whitespace run, line breaks included, splits tokens, so the clipboard's row
            // and column layout is flattened. The tokens fill editable cells left to right and
            // wrap to the next element.
            String[] lines = normalizedText.split("\\s+");
            int currentColumnIndex = 0;
            List<TABLE_ELEMENT_TYPE> tableInput = getTableInput();
            int currentElementIndex = 0;
            TABLE_ELEMENT_TYPE currentElement;
            // With insertion on, filling starts with a new element whose index is the row count
            // without the placeholder. Otherwise existing rows are overwritten from row 0, and an
            // empty table leaves no current element.
            if (insertPossible) {
                currentElementIndex = tableInput.size();
                currentElement = elementCreator.create(currentElementIndex);
            } else if (tableInput.size() > currentElementIndex){
                currentElement = tableInput.get(currentElementIndex);
            } else {
                currentElement = null;
            }
            paste_lines:
            for (String line:lines){
                // Проверка, что вставляемая строка не пустая
                if (line.trim().length() != 0){
                    try {
                        // Перескакиваем через readonly-колонки, переходя к первой редактируемой
                        TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object> currentColumn = columnDescriptors.get(currentColumnIndex);
                        while (!currentColumn.isEditable()){
                            currentColumnIndex ++;
                            if (currentColumnIndex == columnDescriptors.size()){
                                currentColumnIndex = 0;
                            }
                            currentColumn = columnDescriptors.get(currentColumnIndex);
                        }

                        // If conversion throws NumberFormatException, the catch below drops the
                        // token and the column index does not advance, so the next token goes into
                        // the same cell.
                        currentColumn.getEditAction().editElement(currentElement, currentColumn.getStringToValueConverter().convert(line));
                        currentColumnIndex ++;
                        // Trailing read-only columns are passed here, so the element is complete
                        // once its last editable column is filled.
                        while (currentColumnIndex < columnDescriptors.size() && !columnDescriptors.get(currentColumnIndex).isEditable()) {
                            currentColumnIndex ++;
                        }
                        // All editable columns of the element are filled. Example: with two
                        // editable columns, tokens "1 2 3" in insert mode on four rows, "1" and
                        // "2" complete element 4, which is added. "3" goes into element 5, which
                        // is not added because no tokens follow.
                        if (currentColumnIndex == columnDescriptors.size()) {
                            currentColumnIndex = 0;
                            currentElementIndex ++;
                            if (insertPossible) {
                                // Adding at index - 1 through the subList view puts the element
                                // just before the placeholder in the viewer's list.
                                tableInput.add(currentElementIndex - 1, currentElement);
                                currentElement = elementCreator.create(currentElementIndex);
                            } else if (tableInput.size() > currentElementIndex){
                                currentElement = tableInput.get(currentElementIndex);
                            } else {
                                // Without insertion, pasting stops once the existing rows are used
                                // up, and the remaining tokens are ignored.
                                break paste_lines;
                            }
                        }
                    } catch(NumberFormatException ex){}
                }
            }
        }
        // The refresh and the paste notification run even when the clipboard held no text.
        getTableViewer().refresh();
        pasteAction.paste();
    }

    /**
     * Точки с запятой становятся разделителями; запятые - разделителями,
     * если в тексте есть точка, иначе - десятичными точками
     */
    private static String normalizeSeparators(String text, boolean containsDot) {
        return text.replaceAll(";", " ").replaceAll(",", containsDot ? " " : ".");
    }

    public void setInput(List<MODEL_ELEMENT_TYPE> modelInput){
        // The converted list is handed to the viewer and later changed in place by insertion,
        // removal and paste, so it must be mutable.
        List<TABLE_ELEMENT_TYPE> tableElements = modelToTableConverter.convert(modelInput);
        // Compares with the current rows minus the placeholder; an equal list changes nothing and
        // keeps the placeholder and its edit flags. Before the first input, getTableInput returns
        // null and the comparison is false.
        if (!tableElements.equals(getTableInput())) {
            if (insertPossible) {
                tableViewer.setInput(tableElements);
                // The placeholder is created with the data row count as its index and its flags
                // reset, then it is appended and the input is set again.
                setPlaceholder(elementCreator.create(tableElements.size()));
                tableElements.add(placeholderElement);
            }
            tableViewer.setInput(tableElements);
        }
    }

    /**
     * @param includePlaceholder флаг для указания, включать ли в результирующий список строку вставки новой строки
     * @return
     */
    public List<TABLE_ELEMENT_TYPE> getTableInput(boolean includePlaceholder) {
        // Returns a live subList view, not a copy, so changes through it alter the viewer's list.
        // Returns null before any input is set.
        List<TABLE_ELEMENT_TYPE> tableInput = (List<TABLE_ELEMENT_TYPE>) tableViewer.getInput();
        if (tableInput != null) {
            int lastItemNumber = tableInput.size();
            // With insertion on, the last element is the placeholder and is cut off unless asked
            // for. Example: six elements give a view of indices 0 to 4.
            if (!includePlaceholder && insertPossible) {
                lastItemNumber--;
            }
            return tableInput.subList(0, lastItemNumber);
        }
        return null;
    }

    public List<TABLE_ELEMENT_TYPE> getTableInput() {
        return getTableInput(false);
    }

    public List<MODEL_ELEMENT_TYPE> getModelInput() {
        return getModelInput(false);
    }

    /**
     * Converts the current rows, without the placeholder unless requested, through the
     * table-to-model converter.
     */
    public List<MODEL_ELEMENT_TYPE> getModelInput(boolean includePlaceholder) {
        return tableToModelConverter.convert(getTableInput(includePlaceholder));
    }

    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setWidgetFactory(FormToolkit factory){
        this.toolkit = factory;
        return this;
    }

    /**
     * Must be set before buildComposite for the remove button to be built.
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setRemoveButtonAction(RemoveAction<TABLE_ELEMENT_TYPE> removeAction){
        this.removeAction = removeAction;
        return this;
    }

    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setPasteAction(PasteAction<TABLE_ELEMENT_TYPE> pasteAction){
        this.pasteAction = pasteAction;
        return this;
    }

    /**
     * Needed whenever insertion is on, because setInput, paste and placeholder editing all create
     * elements with it, passing the row index.
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setElementCreator(ElementCreator<TABLE_ELEMENT_TYPE> elementCreator){
        this.elementCreator = elementCreator;
        return this;
    }

    public <V> TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> addColumnDescriptor(TableColumnDescriptor<TABLE_ELEMENT_TYPE, V> columnDescriptor){
        // The value type is widened to Object so that all descriptors share one list.
        columnDescriptors.add((TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object>) columnDescriptor);
        return this;
    }

    /**
     * The composite is reparented into the toolbar when buildComposite runs, so it must be added
     * before then.
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> addButton(Composite button) {
        extraComposites.add(button);
        return this;
    }

    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setAddAction(AddAction<TABLE_ELEMENT_TYPE> addAction){
        this.addAction = addAction;
        return this;
    }

    public TableViewer getTableViewer(){
        return tableViewer;
    }

    /**
     * Задает возможность "вставки" новой строки в таблицу путем редактирования последней строки таблицы
     *
     * @param insertPossible
     * @return
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setInsertPossible(boolean insertPossible){
        // Changes how setInput, getTableInput, removal and paste treat the last row of the
        // viewer's list.
        this.insertPossible = insertPossible;
        return this;
    }

    /**
     * Задаем преобразователь, преобразующий список элементов модельного типа в список, содержимое которого может отобразить таблица
     *
     * @param modelToTableConverter
     * @return
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setModelToTableInputConverter(ListToListConverter<MODEL_ELEMENT_TYPE, TABLE_ELEMENT_TYPE> modelToTableConverter) {
        this.modelToTableConverter = modelToTableConverter;
        return this;
    }

    /**
     * Задаем обратный преобразователь
     *
     * @param tableToModelConverter
     * @return
     */
    public TableToolbarDecorator<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> setTableToModelInputConverter(ListToListConverter<TABLE_ELEMENT_TYPE, MODEL_ELEMENT_TYPE> tableToModelConverter) {
        this.tableToModelConverter = tableToModelConverter;
        return this;
    }

    public Table getTable() {
        return table;
    }

    /**
     * Задает "placeholder" - значение, которое будет вставлено в конец таблицы (если разрешается вставка)
     *
     * @param placeholderElement
     */
    void setPlaceholder(TABLE_ELEMENT_TYPE placeholderElement) {
        // Resets every column's flag to false. The label provider and the editing support unbox
        // these flags, so this must run before the placeholder is drawn or edited.
        this.placeholderElement = placeholderElement;
        for (TableColumnDescriptor<TABLE_ELEMENT_TYPE, Object> descriptor:columnDescriptors) {
            editedColumns.put(descriptor, false);
        }
    }
}
