/*
 * Decides whether width or scale settings apply. It converts the text, read for the given class,
 * to a DataTypeEnum and asks that data type.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.general.infrastructure.core.DataTypeEnum;

public class DefaultValuesPreferenceHelper
{
   public static boolean determineEnablementOfWidth(Class clazz, String text)
   {
      DataTypeEnum datatype = DataTypeEnum.convertStringToDataType(text, clazz);
      return datatype.isValidForWidth();
   }

   public static boolean determineEnablementOfScale(Class clazz, String text)
   {
      DataTypeEnum datatype = DataTypeEnum.convertStringToDataType(text, clazz);
      return datatype.isValidForScale();
   }
}
