/*
 * Runs a handler chain on the SAX attributes of each "topic" start element seen during XML
 * parsing. Other element names and a null chain are ignored, and element ends do nothing.
 */
package com.huawei.support.icscbb.commonsearch.index.template.event;

import com.huawei.support.icscbb.commonsearch.index.chain.HandlerChain;
import com.huawei.support.icscbb.util.xml.EventListener;
import com.huawei.support.icscbb.util.xml.context.ParserContext;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

public class TopicEventListener implements EventListener {
  private HandlerChain handlerChain;

  @Override
  public void invoke(final String qName, final Attributes attributes, final ParserContext context) {
    if (!StringUtils.equals(qName, "topic")) {
      return;
    }
    if (handlerChain == null) {
      return;
    }
    // Only the attributes are handed on; the parser context is not passed to the chain.
    handlerChain.process(attributes);
  }

  @Override
  public void invokeAfter(final String qName, final ParserContext context) {

  }

  public TopicEventListener(final HandlerChain handlerChain) {
    this.handlerChain = handlerChain;
  }
}
