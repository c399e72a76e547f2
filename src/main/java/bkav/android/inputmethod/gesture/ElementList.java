/*
 * Keeps Element values in an array that starts with two slots and, when full, is replaced by a
 * copy two slots longer; size counts the used slots.
 */
package bkav.android.inputmethod.gesture;

class ElementList
{
    int     size  = 0;
    Element items[];

    public ElementList()
    {
        items = new Element[2];
    }

    void add(Element element)
    {
        // Grow the backing array when it is full
        if (size + 1 > items.length)
        {
            Element newItems[] = new Element[size + 2];

            if (size > 0)
            {
                System.arraycopy(items, 0, newItems, 0, size);
            }

            items = newItems;
        }

        items[size++] = element;
    }
}
