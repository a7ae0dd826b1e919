package com.xj.anylogic.components.table;

/**
 * Базовый интерфейс валидатора
 */
public interface Validator<T, V> {

    /**
     * Валидация ячейки (с определение значения).
     * Проверка строки производится в {@link CellValueValidator#isValid(Object)}
     * @param element
     * @param value
     * @return сообщение об ошибке или {@code null}, если все корректно
     */
    public String validate(T element, V value);
}
