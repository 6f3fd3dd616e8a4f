/*
 * A Spinner that starts with no selection and shows its prompt in the closed view while the
 * selected position is negative. setAdapter wraps the given adapter in a dynamic proxy. It then
 * sets both the selected and the next-selected position to -1 through reflection. The proxy
 * forwards every call to the wrapped adapter except getView with a negative position, which it
 * answers with a plain spinner item showing the prompt.
 */
package com.obnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(newProxy(adapter));
        // The positions are reset after super.setAdapter, which may already have picked a first
        // item. Any reflection failure is rethrown unchecked.
        try{
            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
        }
        catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * The proxy implements SpinnerAdapter alone, so no other interface of the wrapped adapter is
     * visible to the spinner.
     */
    protected SpinnerAdapter newProxy(SpinnerAdapter adapter){
        return (SpinnerAdapter)Proxy.newProxyInstance(adapter.getClass().getClassLoader(),
                new Class[]{ SpinnerAdapter.class }, new SpinnerAdapterProxy(adapter));
    }

    protected class SpinnerAdapterProxy implements InvocationHandler{
        protected SpinnerAdapter adapter;
        protected Method getViewMethod;
        protected SpinnerAdapterProxy(SpinnerAdapter adapter){
            this.adapter = adapter;
            try{
                // Looked up once so each proxied call can be compared against it.
                this.getViewMethod = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            }
            catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable{
            try{
                // Only getView with a negative first argument is diverted; every other method goes
                // to the wrapped adapter with the same arguments.
                return m.equals(getViewMethod) && (Integer)(args[0]) < 0 ? getView((Integer) args[0],(View) args[1],
                        (ViewGroup) args[2]) : m.invoke(adapter, args);
            }
            catch (InvocationTargetException e){
                // Unwraps the reflection wrapper so callers see the adapter's own exception.
                throw e.getTargetException();
            }
            catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException{
            if (position < 0){
                // A new view is inflated on every call, ignoring convertView.
                final TextView v = (TextView)((LayoutInflater)NoDefaultSpinner.this.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
                v.setText(NoDefaultSpinner.this.getPrompt());
                return v;
            }

            return adapter.getView(position, convertView, parent);
        }
    }
}
